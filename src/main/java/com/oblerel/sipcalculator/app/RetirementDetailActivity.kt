/*
 * Turns retirement inputs from the launching intent into a monthly savings plan and shows it.
 * onCreate sets the layout first, because the synthetic view references used later resolve against
 * it. It then reads the extras into fields, configures the pie chart, starts the ad and runs
 * calculateWealth. calculateWealth inflates the goal, compounds current savings and solves for the
 * monthly payment that covers the gap. It writes each figure to a text view and hands the invested
 * and growth totals to renderChart.
 */
package com.oblerel.sipcalculator.app

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View

import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.android.gms.ads.AdRequest
import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import com.oblerel.sipcalculator.utils.NetworkUtil
import kotlinx.android.synthetic.main.activity_retirement_detail.*

import java.text.DecimalFormat
import java.util.ArrayList

class RetirementDetailActivity : AppCompatActivity() {

    private var retireAmount: Int = 0
    private var rate: Float = 0f
    private var currentAge: Int = 0
    private var retireAge: Int = 0
    private var inflation: Float = 0f
    private var savingsAmount: Int = 0

    /**
     * DecimalFormat uses only the last grouping interval, so this groups in threes (1790848 shows
     * as 1,790,848), and with no fraction digits the values are rounded to whole numbers.
     */
    val formatter = DecimalFormat("##,##,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retirement_detail)
        if (supportActionBar != null) {
            supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        retireAmount = intent.getIntExtra(ApplicationMetadata.RET_GOAL, 0)
        // A missing rate or inflation extra falls back to 10 percent, while the int extras fall
        // back to 0.
        rate = intent.getFloatExtra(ApplicationMetadata.RATE, 10f)
        currentAge = intent.getIntExtra(ApplicationMetadata.CURR_AGE, 0)
        retireAge = intent.getIntExtra(ApplicationMetadata.RET_AGE, 0)
        inflation = intent.getFloatExtra(ApplicationMetadata.INFLATION_RATE, 10f)
        savingsAmount = intent.getIntExtra(ApplicationMetadata.CURR_SAVING, 0)

        // Slices then show shares of the total rather than raw amounts, which matches the
        // PercentFormatter set in renderChart.
        piechart.setUsePercentValues(true)

        val desc = Description()
        desc.text = "Retirement plan analysis"
        piechart.description = desc

        piechart.holeRadius = 30f
        setAdRequest()
        calculateWealth()
    }

    private fun calculateWealth() {
        val years: Int = retireAge - currentAge
        val i = (rate/100).toDouble()
        // Monthly rate equivalent to the annual rate
        val monthly_rate = (Math.pow(1 + i,(1/12f).toDouble())) - 1
        val inflationRate = inflation/100
        // The goal in today's money, grown by inflation each year: 1,000,000 at 6 percent over 10
        // years is 1,000,000 * 1.7908, about 1,790,848.
        var retire_target: Double = (retireAmount * Math.pow((1 + inflationRate).toDouble(), years.toDouble()))
        retire_target = Math.round(retire_target).toDouble()
        // Existing savings compound yearly at the full return rate, and that part of the goal is
        // already covered by them.
        var current_savings_target: Double = (savingsAmount * Math.pow((1 + i),years.toDouble()))
        current_savings_target = Math.round(current_savings_target).toDouble()
        val target_amount: Double = retire_target - current_savings_target
        // This is the payment, made at the end of each month, that grows to the remaining target:
        // 1,000,000 at a 10 percent yearly rate over 120 months is 1,000,000 * 0.00797 / (2.5937 -
        // 1), about 5,001, rounded to a Long.
        val required_monthly_target = Math.round((target_amount * monthly_rate)/(Math.pow((1 + monthly_rate), (years * 12).toDouble()) - 1))
        Log.i("monthly_target",required_monthly_target.toString() + " monthly rate " +monthly_rate +" rate "+i)
        // Int times Long gives a Long: 120 months * 5,001 is 600,120 paid in.
        val invest_amount:Long = (years * 12 * required_monthly_target)
        // Growth is what the payments must earn on top of what is paid in: 1,000,000 - 600,120 =
        // 399,880.
        val interest_total = (target_amount - invest_amount)
        tv_retAmt.text = getString(R.string.rupee)+formatter.format(retire_target)
        tv_savingGrowth.text = getString(R.string.rupee)+formatter.format(current_savings_target)
        tv_finalTarget.text = getString(R.string.rupee)+formatter.format(target_amount)
        // This field shows the count of years, not months.
        tv_month.text = formatter.format(years)
        tv_monthlySaving.text = getString(R.string.rupee)+formatter.format(required_monthly_target)
        tv_amountInvested.text = getString(R.string.rupee)+formatter.format(invest_amount)
        tv_growthAmount.text = getString(R.string.rupee)+formatter.format(interest_total)
        renderChart(invest_amount,interest_total)
    }

    private fun renderChart(invest_amount: Long, interest_total: Double) {
        val yvalues = ArrayList<PieEntry>()
        yvalues.add(PieEntry(invest_amount.toFloat(), "Amount Invested"))
        yvalues.add(PieEntry(interest_total.toFloat(), "Profit"))

        val dataSet = PieDataSet(yvalues, "")
        // Alpha 255 draws the colours fully opaque.
        dataSet.setColors(ColorTemplate.JOYFUL_COLORS, 255)

        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())

        piechart.data = data
    }

    /**
     * Every menu item, the home-up arrow included, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * An ad is requested only when a network is available; otherwise the view is set to GONE so it
     * takes no layout space.
     */
    private fun setAdRequest() {
        if (NetworkUtil.isNetworkConnected(this)) {
            val request: AdRequest = AdRequest.Builder().build()
            graphAdView.loadAd(request)
        } else {
            graphAdView.visibility = View.GONE
        }
    }

}
