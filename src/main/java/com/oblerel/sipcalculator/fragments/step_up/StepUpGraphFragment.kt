/*
 * Shows the step-up SIP result as a pie chart of invested amount against profit, three formatted
 * totals and an ad banner. All figures come from getStepUpValues() on the host, so the fragment
 * works only inside StepUpAnalyseActivity; any other host makes the cast throw ClassCastException.
 * onViewCreated styles the chart, has createPieChart supply its data, loads or hides the ad, then
 * fills the text views. Indices 0 and 1 feed the chart and indices 2 to 4 feed the labels.
 */
package com.oblerel.sipcalculator.fragments.step_up

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.android.gms.ads.AdRequest
import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.app.StepUpAnalyseActivity
import com.oblerel.sipcalculator.utils.NetworkUtil
import kotlinx.android.synthetic.main.fragment_stepup_graph.view.*

import java.text.DecimalFormat

class StepUpGraphFragment : Fragment() {

    /**
     * Java DecimalFormat uses only the last grouping interval, so this groups every three digits:
     * 1234567.8 prints as "1,234,568", with no decimals and half-even rounding.
     */
    val formatter = DecimalFormat("##,##,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stepup_graph, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Percent mode shows each slice as its share of the total, and the PercentFormatter set in
        // createPieChart appends the percent sign.
        this.view!!.piechart.setUsePercentValues(true)

        val desc = Description()
        desc.text = "Step up SIP return analysis"
        this.view!!.piechart.description = desc
        this.view!!.piechart.holeRadius = 30f
        createPieChart()
        setAdRequest()

        // The same array is read a second time, so the labels and the chart show one set of
        // results.
        var stepUpValues = (context as StepUpAnalyseActivity).getStepUpValues()
        this.view!!.tv_amount_frag.text = formatter.format(stepUpValues[2])
        this.view!!.tv_invested_frag.text = formatter.format(stepUpValues[3])
        this.view!!.tv_profit_frag.text = formatter.format(stepUpValues[4])

    }

    // Loads the native ad when online, otherwise hides the ad view
    private fun setAdRequest() {
        // Without a connection the ad view is set to GONE, so the layout closes the space it would
        // take.
        if (NetworkUtil.isNetworkConnected(context)) {
            val adRequest = AdRequest.Builder().build()
            view!!.graphAdView.loadAd(adRequest)

        } else {
            view!!.graphAdView.setVisibility(View.GONE)
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    private fun createPieChart() {
        // this.view is already set when onViewCreated runs, so the view!! calls here succeed as
        // long as this is only called from there.
        val values = (context as StepUpAnalyseActivity).getStepUpValues()
        val yvalues = ArrayList<PieEntry>()

        // PieEntry holds floats, so large Doubles lose precision, but only the ratio is drawn:
        // 60000 invested and 40000 profit show as 60% and 40%.
        yvalues.add(PieEntry(values[0].toFloat(), "Amount Invested"))
        yvalues.add(PieEntry(values[1].toFloat(), "Profit"))

        var dataSet = PieDataSet(yvalues, "")
        // An alpha of 255 draws the template colours fully opaque.
        dataSet.setColors(ColorTemplate.JOYFUL_COLORS, 255)
        var data = PieData(dataSet)

        data.setValueFormatter(PercentFormatter())

        view!!.piechart.data = data
    }

    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri: Uri)
    }

    companion object {

        fun newInstance(): StepUpGraphFragment {
            return StepUpGraphFragment()
        }
    }
}
