/*
 * Collects six retirement inputs from seek bars, echoes each value into its text field, and on the
 * calculate tap checks them and passes them to RetirementDetailActivity. Each bar's listener
 * writes its own field and its EditText in onProgressChanged; the other two callbacks are empty.
 * The fields start with defaults that stand until a bar reports a change. The check rejects bad
 * ages before it compares the goal with the current savings.
 */
package com.oblerel.sipcalculator.app

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import com.xw.repo.BubbleSeekBar

class RetirementCalculatorActivity : AppCompatActivity() {
    /**
     * Defaults used when a bar is never moved; they are not read from the bars' starting
     * positions.
     */
    private var goal: Int = 5000000
    private var returnRate: Float = 12.5f
    private var currentAge: Int = 25
    private var retirementAge: Int = 75
    private var inflationRate: Float = 7.5f
    private var currentSaving: Int = 100000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retirement_calculator)

        if (supportActionBar != null) {
            supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        findViewById<BubbleSeekBar>(R.id.sb_retirementGoal).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(progress: Int, progressFloat: Float) {
                // Goal, ages and savings take the whole-number progress.
                goal = progress
                findViewById<EditText>(R.id.et_finGoal).setText(progress.toString())
            }

            override fun getProgressOnActionUp(progress: Int, progressFloat: Float) {
            }

            override fun getProgressOnFinally(progress: Int, progressFloat: Float) {

            }
        })

        findViewById<BubbleSeekBar>(R.id.rateOfReturn).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(progress: Int, progressFloat: Float) {
                // Rates take progressFloat to keep the fraction, for example 12.5 rather than 12.
                returnRate = progressFloat
                findViewById<EditText>(R.id.et_returnRate).setText(progressFloat.toString())
            }

            override fun getProgressOnActionUp(progress: Int, progressFloat: Float) {

            }

            override fun getProgressOnFinally(progress: Int, progressFloat: Float) {
            }
        })

        findViewById<BubbleSeekBar>(R.id.sb_currentAge).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(progress: Int, progressFloat: Float) {
                currentAge = progress
                findViewById<EditText>(R.id.et_age).setText(progress.toString())
            }

            override fun getProgressOnActionUp(progress: Int, progressFloat: Float) {
            }

            override fun getProgressOnFinally(progress: Int, progressFloat: Float) {
            }
        })

        findViewById<BubbleSeekBar>(R.id.sb_retirementAge).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(progress: Int, progressFloat: Float) {
                retirementAge = progress
                findViewById<EditText>(R.id.et_retirementAge).setText(progress.toString())
            }

            override fun getProgressOnActionUp(progress: Int, progressFloat: Float) {
            }

            override fun getProgressOnFinally(progress: Int, progressFloat: Float) {
            }
        })

        findViewById<BubbleSeekBar>(R.id.sb_inflationRate).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(progress: Int, progressFloat: Float) {
                inflationRate = progressFloat
                // Inflation is kept as a Float, like the return rate.
                findViewById<EditText>(R.id.et_inflationRage).setText(progressFloat.toString())
            }

            override fun getProgressOnActionUp(progress: Int, progressFloat: Float) {
            }

            override fun getProgressOnFinally(progress: Int, progressFloat: Float) {
            }
        })

        findViewById<BubbleSeekBar>(R.id.sb_currentSaving).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(progress: Int, progressFloat: Float) {
                currentSaving = progress
                findViewById<EditText>(R.id.et_currSaving).setText(progress.toString())
                // Logs every savings change under the tag curr_saving.
                Log.i("curr_saving", currentSaving.toString())
            }

            override fun getProgressOnActionUp(progress: Int, progressFloat: Float) {
            }

            override fun getProgressOnFinally(progress: Int, progressFloat: Float) {
            }
        })

        findViewById<RelativeLayout>(R.id.rl_calculatePlanner).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Equal ages are rejected too: a current age of 40 and a retirement age of 40 stop
                // here.
                if (retirementAge <= currentAge) {
                    val mySnackbar = Snackbar.make(findViewById<RelativeLayout>(R.id.content_main),
                            "Please enter the retirement age not less then the current age",
                            Snackbar.LENGTH_SHORT)
                    mySnackbar.show()
                } else if (goal <= currentSaving) {
                    val mySnackbar = Snackbar.make(findViewById<RelativeLayout>(R.id.content_main),
                            "Please enter the savings amount less then the retirement amount",
                            Snackbar.LENGTH_SHORT)
                    mySnackbar.show()
                } else {
                    // Goal, both ages and savings go as Int extras, and the two rates as Float, so
                    // the receiver must read them with matching types.
                    val i = Intent(this@RetirementCalculatorActivity, RetirementDetailActivity::class.java)
                    i.putExtra(ApplicationMetadata.RET_GOAL, goal)
                    i.putExtra(ApplicationMetadata.RATE, returnRate)
                    i.putExtra(ApplicationMetadata.CURR_AGE, currentAge)
                    i.putExtra(ApplicationMetadata.RET_AGE, retirementAge)
                    i.putExtra(ApplicationMetadata.INFLATION_RATE, inflationRate)
                    i.putExtra(ApplicationMetadata.CURR_SAVING, currentSaving)
                    startActivity(i)
                }
            }
        })
    }

    /**
     * Every menu item, including the up arrow, is handled as a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

}
