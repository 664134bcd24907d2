/*
 * Collects a step-up SIP's monthly amount, duration, annual return rate and yearly step-up
 * percentage, validates them, and shows the projected final value, amount invested and gain. A
 * valid tap on the calculate panel parses the inputs into fields, runs the same month-by-month
 * compounding as the analysis screen, and slides the analyse button into view. The analyse button
 * forwards those stored fields to StepUpAnalyseActivity, with the duration already in months. It
 * therefore only works after a successful calculation.
 */
package com.oblerel.sipcalculator.app

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.helper.ApplicationMetadata

import java.text.DecimalFormat

import android.support.v7.app.AppCompatActivity

class StepUpSipActivity : AppCompatActivity() {

    private var sipAmount = 0f
    private var rateofReturn = 0f
    private var sipMonth = 0f
    private var sipstepup = 0f

    private val mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
    /**
     * DecimalFormat uses the last grouping interval, so this pattern groups by three and prints no
     * fraction digits: 1234567.4 prints as 1,234,567.
     */
    val formatter = DecimalFormat("##,##,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_up_sip)

        if (supportActionBar != null) {
            supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        addValidation()
        // Nothing is parsed or animated unless every registered field passes validation.
        findViewById<RelativeLayout>(R.id.rl_stepup_calculate).setOnClickListener {
            if (mAwesomeValidation.validate()) {
                calculate()
                // Both panels shift left by the analyse button's width, and the text shifts right
                // by half of it. These translations are absolute values, so repeated taps do not
                // move the views any further.
                findViewById<RelativeLayout>(R.id.rl_stepup_calculate).animate()
                    .translationX(-findViewById<FrameLayout>(R.id.btn_stepup_analyse).width.toFloat())
                findViewById<FrameLayout>(R.id.btn_stepup_analyse).animate()
                    .translationX(-findViewById<FrameLayout>(R.id.btn_stepup_analyse).width.toFloat())
                findViewById<LinearLayout>(R.id.ll_stepup_calculate_text).animate()
                    .translationX((findViewById<FrameLayout>(R.id.btn_stepup_analyse).width / 2).toFloat())
            }
        }

        findViewById<FrameLayout>(R.id.btn_stepup_analyse).setOnClickListener {
            val analyseIntent = Intent(this, StepUpAnalyseActivity::class.java)
            analyseIntent.putExtra(ApplicationMetadata.AMOUNT, sipAmount)
            analyseIntent.putExtra(ApplicationMetadata.RATE, rateofReturn)
            analyseIntent.putExtra(ApplicationMetadata.TIME, sipMonth)
            analyseIntent.putExtra(ApplicationMetadata.STEP_UP,sipstepup)
            // The fields stay 0 until calculate succeeds, and a zero input passes validation. This
            // check is what blocks an uncalculated or zero-valued analysis.
            if (sipAmount != 0f && rateofReturn != 0f && sipMonth != 0f && sipstepup != 0f) {
                if (findViewById<RadioButton>(R.id.rb_stepup_yearly).isChecked) {
                    analyseIntent.putExtra(ApplicationMetadata.YEARLY, true)
                } else {
                    analyseIntent.putExtra(ApplicationMetadata.YEARLY, false)
                }
                startActivity(analyseIntent)
            } else {
                Toast.makeText(this, "Unable to analyse data!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun calculate() {
        var total_invest_amount: Float
        //Step up amount
        var stepup_final_amount: Float
        var stepup_invest_amount: Float
        var stepup_interest_amount: Float
        sipAmount = findViewById<EditText>(R.id.et_stepup_amount).text.toString().toFloat()
        sipMonth = findViewById<EditText>(R.id.et_stepup_time).text.toString().toFloat()
        rateofReturn = findViewById<EditText>(R.id.et_stepup_rate).text.toString().toFloat()
        sipstepup = findViewById<EditText>(R.id.et_stepup).text.toString().toFloat()


        // With the yearly option the entered duration is in years, so it is turned into months.
        // All the code after this works in months.
        if (findViewById<RadioButton>(R.id.rb_stepup_yearly).isChecked) {
            sipMonth *= 12
        }

        var SIPAmount = sipAmount
        total_invest_amount = SIPAmount
        // The yearly_increase_amount below is the step-up fraction of the first amount. It is
        // added unchanged every year, so growth is linear.
        val SIPRate = sipstepup/100
        var SIPNper_monthly = sipMonth

        //Increased amount
        val yearly_increase_amount = (1 + SIPRate) * SIPAmount - SIPAmount

        //Future value
        val monthlyRateSIP_FV = rateofReturn/100/12
        var value3_FV = 1+monthlyRateSIP_FV

        // Instalments compound for sipMonth, sipMonth-1, and so on down to 1 month. At each
        // exponent that is a multiple of 12, a new year starts and the amount steps up before that
        // month's instalment.
        var value4_FV = Math.pow(value3_FV.toDouble(),SIPNper_monthly.toDouble())
        var FV = value4_FV*SIPAmount
        SIPNper_monthly -= 1

        while (SIPNper_monthly > 0)
        {
            if (SIPNper_monthly % 12 > 0)
            {
                total_invest_amount += SIPAmount
                value4_FV = Math.pow(value3_FV.toDouble(),SIPNper_monthly.toDouble())
                FV += value4_FV*SIPAmount
                SIPNper_monthly -= 1
            }
            else
            {
                // The current amount is rounded before the step-up, so later years build on the
                // rounded value. For example, 1100.4 plus 100 gives 1200, not 1200.4.
                SIPAmount = Math.round(SIPAmount.toDouble()).toFloat()
                SIPAmount += yearly_increase_amount
                total_invest_amount += SIPAmount
                value4_FV = Math.pow(value3_FV.toDouble(),SIPNper_monthly.toDouble())
                FV += value4_FV*SIPAmount
                SIPNper_monthly -= 1}
        }
        // Each total is rounded separately, and the gain is the difference of the two rounded
        // figures.
        stepup_final_amount = Math.round(FV).toFloat()
        stepup_invest_amount = Math.round(total_invest_amount.toDouble()).toFloat()
        stepup_interest_amount = stepup_final_amount-stepup_invest_amount
        stepup_interest_amount = Math.round(stepup_interest_amount.toDouble()).toFloat()
        findViewById<TextView>(R.id.tv_stepup_amount).text = formatter.format(stepup_final_amount)
        findViewById<TextView>(R.id.tv_stepup_invested).text = formatter.format(stepup_invest_amount)
        findViewById<TextView>(R.id.tv_stepup_profit).text = formatter.format(stepup_interest_amount)
    }

    /**
     * Each rule ties a field to a digits-with-optional-fraction pattern and to the error string
     * shown when the check fails.
     */
    private fun addValidation() {
        mAwesomeValidation.addValidation(
                this, R.id.et_stepup_amount,
                "\\d+(\\.\\d+)?$", R.string.err_amount
        )
        mAwesomeValidation.addValidation(
                this, R.id.et_stepup_rate,
                "^\\d+(\\.\\d+)?$", R.string.err_rate
        )
        mAwesomeValidation.addValidation(
                this, R.id.et_stepup_time,
                "\\d+(\\.\\d+)?$", R.string.err_time
        )
        mAwesomeValidation.addValidation(
                this, R.id.et_stepup,
                "\\d+(\\.\\d+)?$", R.string.err_step_up
        )
    }

    /**
     * Any menu item, including the home-up arrow, goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
