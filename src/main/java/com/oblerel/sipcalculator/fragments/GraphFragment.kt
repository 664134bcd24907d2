/*
 * Shows a pie chart of money invested against gain for a SIP, computed from values passed in the
 * arguments Bundle. onCreate copies amount, rate, time, yearly and type out of the arguments.
 * onViewCreated styles the chart, then createPieChart picks the calculator or planner formula by
 * type, writes three formatted totals into text views and feeds invested and gain to the chart as
 * two slices. The ad is loaded only when a network connection exists; otherwise its view is
 * hidden.
 */
package com.oblerel.sipcalculator.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.NativeExpressAdView
import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import com.oblerel.sipcalculator.utils.NetworkUtil

import java.text.DecimalFormat

import kotlin.math.pow

/**
 * A simple [Fragment] subclass that shows the SIP return analysis as a pie chart.
 * Use the [GraphFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class GraphFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * These defaults stay in place only when no arguments Bundle was set.
     */
    var amount:Float ? = 0F
    var rate :  Float ? = 0F
    var time:Float ? = 0F
    var yearly:Boolean ? = false
    var type:Int? = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            amount = arguments?.getFloat(ApplicationMetadata.AMOUNT)
            rate = arguments?.getFloat(ApplicationMetadata.RATE)
            time = arguments?.getFloat(ApplicationMetadata.TIME)
            yearly = arguments?.getBoolean(ApplicationMetadata.YEARLY)
            type = arguments?.getInt(ApplicationMetadata.TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_graph, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Percent values make the slices show shares of the total instead of raw amounts, and the
        // PercentFormatter below adds the percent sign.
        view.findViewById<PieChart>(R.id.piechart).setUsePercentValues(true)
        val desc = Description()
        desc.setText("SIP return analysis")
        view.findViewById<PieChart>(R.id.piechart).setDescription(desc)
        view.findViewById<PieChart>(R.id.piechart).setHoleRadius(30f)
        // Runs here and not in onCreate, because createPieChart and both calculators find their
        // views through the fragment's view, which exists only after onCreateView.
        createPieChart()
        setAdRequest()
    }

    private fun setAdRequest() {
        if (NetworkUtil.isNetworkConnected(context)){
            val adRequest = AdRequest.Builder().build()
            view!!.findViewById<NativeExpressAdView>(R.id.graphAdView).loadAd(adRequest)
        }else{
            view!!.findViewById<NativeExpressAdView>(R.id.graphAdView).visibility = View.GONE
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }



    private fun createPieChart() {
        // Any type other than CALCULATOR takes the planner formula.
        val values: FloatArray? = if (type==ApplicationMetadata.CALCULATOR)calculateSip() else calculatePlanner()
        val yvalues: ArrayList<PieEntry> = ArrayList()
        // Slice 0 is money invested and slice 1 is the gain, in the order both calculators return
        // them.
        yvalues.add(PieEntry(values!![0], "Amount Invested"))
        yvalues.add(PieEntry(values[1], "Profit"))
        val dataSet = PieDataSet(yvalues, "")
        dataSet.setColors(ColorTemplate.JOYFUL_COLORS, 255)
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        view!!.findViewById<PieChart>(R.id.piechart).setData(data)
    }

    /**
     * Prints amounts as whole numbers with grouping separators.
     */
    val formatter = DecimalFormat("##,##,###")
    private fun calculateSip(): FloatArray? {
        // months is the number of periods per unit of time: 12 when yearly is true, so time counts
        // years, and 1 when it is false, so time counts periods directly.
        var months =12
       if(!yearly!!)months=1
        // the rate is always converted to a monthly rate, even for yearly investments
        val monthlyIntRate= rate!!/12/100
        // Future value of an annuity due: amount * ((1+r)^n - 1) / r * (1+r). For example, amount
        // 1000, rate 12, time 12 and yearly false give r 0.01 and n 12. That yields about 12809,
        // with 12000 invested and a profit of about 809.
        val amountAfterTime= amount!!.toDouble() * (((1+monthlyIntRate).toDouble().pow((time!!*months).toDouble())-1)/monthlyIntRate) * (1+monthlyIntRate)
        val moneyInvested= amount!! * (time!!*months)
        val profit= (amountAfterTime  - moneyInvested).toFloat()
        view!!.findViewById<TextView>(R.id.tv_amount_frag).setText(formatter.format(amountAfterTime))
        view!!.findViewById<TextView>(R.id.tv_invested_frag).setText(formatter.format(moneyInvested))
        view!!.findViewById<TextView>(R.id.tv_profit_frag).setText(formatter.format(profit))
        return floatArrayOf(moneyInvested.toFloat(),profit.toFloat())
    }

    /**
     * Works the other way round: amount is a target sum reached after time years of monthly
     * payments, and the method solves for the monthly payment.
     */
    private fun calculatePlanner(): FloatArray? {
        val monthInYear = 12
        val monthlyInterestRate: Float = (rate!!/ monthInYear) / 100
        // Inverse of the SIP formula: payment = amount * r / (((1+r)^n - 1) * (1+r)) with n = time
        // * 12. For example, amount 12809, rate 12 and time 1 give about 1000 a month, 12000
        // invested and about 809 interest.
        val monthlyInvestment: Double = (amount!! *monthlyInterestRate).toDouble()/(((1.0+monthlyInterestRate).pow(time!!.toDouble() * monthInYear)-1)*(1+monthlyInterestRate))
        val moneyInvested:Double = monthlyInvestment*(time!!*monthInYear)
        val totalInterest:Float? = if((amount!=null))(amount!!-moneyInvested).toFloat()else null
        // Here the first text view shows the monthly payment, not the final amount it shows in
        // calculateSip.
        view!!.findViewById<TextView>(R.id.tv_amount_frag).setText(formatter.format(monthlyInvestment))
        view!!.findViewById<TextView>(R.id.tv_invested_frag).setText(formatter.format(moneyInvested))
        view!!.findViewById<TextView>(R.id.tv_profit_frag).setText(formatter.format(totalInterest))
        return floatArrayOf(moneyInvested.toFloat(),totalInterest!!)
    }

    companion object {
        fun newInstance(args:Bundle): GraphFragment {
            val fragment = GraphFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
