/*
 * Computes the maturity value of regular fixed payments and lets the user open a detailed
 * analysis. The calculate listener runs the field validation first, and only then calls calculate.
 * calculate parses the fields into p, r and n, writes the value, invested total and profit to the
 * screen, and the buttons then slide to reveal the analyse button. The analyse listener reads
 * those same fields, so before any calculation they are still 0 and it shows a toast instead of
 * starting AnalyseActivity.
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
import kotlinx.android.synthetic.main.activity_sip_calculator.*

import java.text.DecimalFormat

class SipCalculatorActivity : BaseActivity() {

    private val mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
    /**
     * Amount, yearly rate in percent and duration from the last successful calculation; they stay
     * 0 until then.
     */
    private var p: Float = 0f
    private var r: Float = 0f
    private var n: Float = 0f
    val formatter = DecimalFormat("##,##,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sip_calculator)
        if (supportActionBar != null) {
            supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        addValidation()
        rl_calculate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // toFloat throws on text that is not a number, so calculate runs only after the
                // patterns added in addValidation pass.
                if (mAwesomeValidation.validate()) {
                    calculate()
                    // Both buttons slide left by the analyse button's width while the text moves
                    // right by half of it.
                    rl_calculate.animate().translationX(-btn_analyse.width.toFloat())
                    btn_analyse.animate().translationX(-btn_analyse.width.toFloat())
                    ll_calculate_text.animate().translationX((btn_analyse.width / 2).toFloat())
                }
            }
        })

        btn_analyse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val analyseIntent: Intent = Intent(this@SipCalculatorActivity, AnalyseActivity::class.java)
                analyseIntent.putExtra(ApplicationMetadata.AMOUNT, p)
                analyseIntent.putExtra(ApplicationMetadata.RATE, r)
                analyseIntent.putExtra(ApplicationMetadata.TIME, n)
                analyseIntent.putExtra(ApplicationMetadata.TYPE, ApplicationMetadata.CALCULATOR)
                // Any zero among the three values, including the state before any calculation,
                // gets a toast and no navigation.
                if (p != 0f && r != 0f && n != 0f) {
                    if (rb_yearly.isChecked) {
                        analyseIntent.putExtra(ApplicationMetadata.YEARLY, true)
                    } else {
                        analyseIntent.putExtra(ApplicationMetadata.YEARLY, false)
                    }
                    startActivity(analyseIntent)
                } else {
                    Toast.makeText(this@SipCalculatorActivity, "Unable to analyse data!", Toast.LENGTH_SHORT).show()
                }
            }
        })
        setAdRequest()
    }

    private fun calculate(): Float {
        p = et_amount.text.toString().toFloat()
        r = et_rate.text.toString().toFloat()
        n = et_time.text.toString().toFloat()
        // With yearly selected, n counts years and is multiplied by 12; with monthly selected, n
        // already counts months.
        var months: Int = 12
        if (rb_monthly.isChecked) {
            months = 1
        }
        // Yearly percent becomes a monthly fraction: 12 gives 0.01.
        val i: Float = r / 12 / 100
        // Total paid in: 1000 a month for 1 year is 12,000.
        val investedAmount: Float = p * (n * months)
        // Annuity-due growth, paid at the start of each month: 1000 at i = 0.01 for 12 months is
        // 1000 * 12.6825 * 1.01, about 12,809. At a zero rate it is the sum paid in.
        val value: Double = if (i == 0f) investedAmount.toDouble() else p * ((Math.pow((1 + i).toDouble(), (n * months).toDouble()) - 1) / i) * (1 + i)
        // Growth over the sum paid in, about 809 in the example above.
        val profitGain: Double = value - investedAmount
        tv_amount.text = formatter.format(value)
        tv_invested.text = formatter.format(investedAmount)
        tv_profit.text = formatter.format(profitGain)
        return value.toFloat()
    }

    private fun addValidation() {
        mAwesomeValidation.addValidation(this, R.id.et_amount, "\\d+(\\.\\d+)?$", R.string.err_amount)
        mAwesomeValidation.addValidation(this, R.id.et_rate, "^\\d+(\\.\\d+)?$", R.string.err_rate)
        mAwesomeValidation.addValidation(this, R.id.et_time, "\\d+(\\.\\d+)?$", R.string.err_time)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun setAdRequest() {
        if (NetworkUtil.isNetworkConnected(this)) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        } else {
            adView.visibility = View.GONE
            // A fresh LayoutParams replaces whatever rules the layout file gave ll_content,
            // leaving full width, wrapped height and the bottom rule below.
            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // With the ad gone, the content is pinned to the bottom instead.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            ll_content.layoutParams = params

        }
    }

}
