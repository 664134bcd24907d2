/*
 * Works out the monthly installment needed to reach a financial goal, the inverse of the
 * calculator screen. Once the field validation passes, calculate parses the goal, yearly rate and
 * years into fields and shows the installment and the total paid in. The buttons then slide to
 * reveal the analyse button. The analyse listener sends those fields, converted to Float, to
 * AnalyseActivity marked as PLANNER, or shows a toast while any of them is still 0.
 */
package com.oblerel.sipcalculator.app

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.google.android.gms.ads.AdRequest
import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import com.oblerel.sipcalculator.utils.NetworkUtil
import kotlinx.android.synthetic.main.activity_sip_planner.*

import java.text.DecimalFormat

class SipPlannerActivity : BaseActivity() {

    private val mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
    /**
     * Goal, yearly rate in percent and years from the last calculation, all 0 until calculate has
     * run.
     */
    private var returnAmt: Double = 0.0
    private var rate: Double = 0.0
    private var time: Double = 0.0
    val formatter = DecimalFormat("##,##,###")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sip_planner)
        if (supportActionBar != null) {
            supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        addValidation()

        rl_calculatePlanner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mAwesomeValidation.validate()) {
                    calculate()
                    rl_calculatePlanner.animate().translationX(-btn_analysePlanner.width.toFloat())
                    btn_analysePlanner.animate().translationX(-btn_analysePlanner.width.toFloat())
                    ll_calculateTextPlanner.animate().translationX((btn_analysePlanner.width / 2).toFloat())
                }
            }
        })

        btn_analysePlanner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val analyseIntent: Intent = Intent(this@SipPlannerActivity, AnalyseActivity::class.java)
                analyseIntent.putExtra(ApplicationMetadata.AMOUNT, returnAmt.toFloat())
                analyseIntent.putExtra(ApplicationMetadata.RATE, rate.toFloat())
                analyseIntent.putExtra(ApplicationMetadata.TIME, time.toFloat())
                analyseIntent.putExtra(ApplicationMetadata.TYPE, ApplicationMetadata.PLANNER)
                // No yearly or monthly flag is added here, unlike on the calculator screen.
                if (returnAmt != 0.0 && rate != 0.0 && time != 0.0) {
                    startActivity(analyseIntent)
                } else {
                    Toast.makeText(this@SipPlannerActivity, "Unable to analyse data!", Toast.LENGTH_SHORT).show()
                }
            }
        })
        setAdRequest()
    }

    private fun calculate(): Double {
        returnAmt = et_finGoal.text.toString().toDouble()
        rate = et_goalRate.text.toString().toDouble()
        time = et_goalTime.text.toString().toDouble()
        // Installments are always monthly, so time is read as years: 2.5 years gives 30 payments.
        val months = 12
        // 12 percent a year becomes 0.01 a month.
        val i: Double = rate / 12 / 100
        // Solves the annuity-due future value for the payment: a 12,809 goal at 12% over 1 year
        // gives about 1,000 a month. At a zero rate the goal is split evenly over the months.
        val value = if (i == 0.0) returnAmt / (time * months) else (returnAmt * i) / ((Math.pow((1 + i), (time * months)) - 1) * (1 + i))
        // Total paid in over the term: about 1,000 * 12 = 12,000 for the example above.
        val investedAmount = (value) * (time * months)
        tv_monthlyInstallment.text = formatter.format(value)
        tv_totalInvested.text = formatter.format(investedAmount)
        return value
    }

    private fun addValidation() {
        mAwesomeValidation.addValidation(this, R.id.et_finGoal, "\\d+(\\.\\d+)?$", R.string.err_amount)
        mAwesomeValidation.addValidation(this, R.id.et_goalRate, "^\\d+(\\.\\d+)?$", R.string.err_rate)
        mAwesomeValidation.addValidation(this, R.id.et_goalTime, "\\d+(\\.\\d+)?$", R.string.err_time)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Any menu item, the up arrow included, returns to the previous screen.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Without a network the ad is hidden, and ll_content is re-anchored to the parent's bottom
     * with fresh params that drop the layout file's rules for it.
     */
    private fun setAdRequest() {
        if (NetworkUtil.isNetworkConnected(this)) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        } else {
            adView.visibility = View.GONE
            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            ll_content.layoutParams = params
        }
    }

}
