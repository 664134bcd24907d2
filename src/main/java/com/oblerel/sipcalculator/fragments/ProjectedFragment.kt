/*
 * Builds a table of how a monthly-compounding investment grows, using amount, rate, time and type
 * read from the fragment arguments in onCreate. Once the view exists, a background thread works
 * out every row and posts each one to the UI thread, which appends it to the root layout. In
 * planner mode the thread first replaces the shared amount field with the monthly instalment that
 * reaches the target amount, so this must happen before any row is computed. Both calculation
 * methods return the same four-value array that the row builder reads by index.
 */
package com.oblerel.sipcalculator.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import java.text.DecimalFormat
import kotlin.math.pow

class ProjectedFragment : Fragment() {
    var amount: Float = 0F
    var rate: Float = 0F
    var time: Float = 0F
    var yearly = false
    /**
     * Stays -1 when no arguments are set, and -1 matches neither mode check in the thread.
     */
    var type = -1
    /**
     * DecimalFormat groups by the last interval in the pattern, so 1234567.6 formats as
     * "1,234,568", rounded to a whole number with no decimals.
     */
    val formatter = DecimalFormat("##,##,###")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            amount = arguments!!.getFloat(ApplicationMetadata.AMOUNT)
            rate = arguments!!.getFloat(ApplicationMetadata.RATE)
            time = arguments!!.getFloat(ApplicationMetadata.TIME)
            yearly = arguments!!.getBoolean(ApplicationMetadata.YEARLY)
            type = arguments!!.getInt(ApplicationMetadata.TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_porjected, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val thread = Thread(Runnable {
            // This local shadows the field and is the number of rows: 50 yearly rows for the
            // calculator, or the field's years times 12 monthly rows for the planner.
            var time = 50
            if (type == ApplicationMetadata.PLANNER) {
                time = (this@ProjectedFragment.time * 12).toInt()
                // Turn the target amount in the arguments into the monthly instalment needed to reach it
                val monthlyRate = rate / 12 / 100
                // The target is read again from the arguments because the amount field is
                // overwritten here. For example, a rate of 12 gives r = 0.01, and time 1 gives n =
                // 12: 12808 × 0.01 / ((1.01^12 − 1) × 1.01) ≈ 1000 per month. A rate of 0 gives
                // 0/0, so the result is NaN.
                amount = ((arguments!!.getFloat(ApplicationMetadata.AMOUNT) * monthlyRate) / (((1.0 + monthlyRate).pow(this@ProjectedFragment.time.toDouble() * 12) - 1) * (1 + monthlyRate))).toFloat()
                Log.i("monthly_instalment", amount.toString())
            }
            var i = 1
            while (i <= time) {
                val values = if (type == ApplicationMetadata.CALCULATOR)
                //For Calculate Sip
                    calculateSip(i)
                else
                //For plan a cash investment
                    calculatePlanner(i)


                // Odd and even rows use different layouts, each with its own view ids.
                if (i % 2 == 1) {
                    // Views must only be changed on the UI thread. If the fragment has no
                    // activity, this row is skipped.
                    activity?.runOnUiThread {
                        val view = activity?.layoutInflater?.inflate(R.layout.table_row, null)
                        var duration = values[0].toInt().toString()
                        if (type == ApplicationMetadata.PLANNER) {
                            val year = formatter.format((values[0].toInt() / 12))
                            // Splits a month count into years and months: 14 becomes "1y,2m", and
                            // 5 becomes "5m" because a zero year is left out.
                            duration = "${if (year == "0") "" else "${year}y,"}${values[0].toInt() % 12}m"
                            Log.i("year", year)
                        }
                        view?.findViewById<TextView>(R.id.tv_drt)?.text = duration
                        view?.findViewById<TextView>(R.id.tv_invs)?.text = formatter.format(values[1])
                        view?.findViewById<TextView>(R.id.tv_prft)?.text = formatter.format(values[2])
                        view?.findViewById<TextView>(R.id.tv_amt)?.text = formatter.format(values[3])
                        this@ProjectedFragment.view?.findViewById<LinearLayout>(R.id.ll_table_root)?.addView(view)
                    }
                } else {
                    activity?.runOnUiThread {
                        val view = activity?.layoutInflater?.inflate(R.layout.table_row_2, null)
                        var duration = values[0].toInt().toString()
                        if (type == ApplicationMetadata.PLANNER) {
                            val year = formatter.format((values[0].toInt() / 12))
                            duration = "${if (year == "0") "" else "${year}y,"}${values[0].toInt() % 12}m"
                            Log.i("year", year)
                        }
                        view?.findViewById<TextView>(R.id.tv_drt_2)?.text = duration
                        view?.findViewById<TextView>(R.id.tv_invs_2)?.text = formatter.format(values[1])
                        view?.findViewById<TextView>(R.id.tv_prft_2)?.text = formatter.format(values[2])
                        view?.findViewById<TextView>(R.id.tv_amt_2)?.text = formatter.format(values[3])
                        this@ProjectedFragment.view?.findViewById<LinearLayout>(R.id.ll_table_root)?.addView(view)
                    }
                }
                i++
            }
        })
        thread.start()
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)

    }

    override fun onDetach() {
        super.onDetach()

    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {

        /**
         * The bundle must hold the ApplicationMetadata keys. Missing float keys read as 0, and the
         * thread reads AMOUNT again in planner mode.
         */
        fun newInstance(args: Bundle): ProjectedFragment {
            val fragment = ProjectedFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun calculateSip(years: Int): FloatArray {
        val months = 12
        val monthlyRate = (rate / months) / 100
        // Future value of a payment made at the start of each month. With amount 1000, rate 12 and
        // 1 year, this gives 1000 × (0.1268 / 0.01) × 1.01 ≈ 12809, against 12000 invested.
        val maturityValue = amount * (((1 + monthlyRate).toDouble().pow(years * months) - 1) / monthlyRate) * (1 + monthlyRate)
        val investedAmount = amount * (years * months)
        val profitGain = (maturityValue - investedAmount).toFloat()
        // Order is period, invested, gain, maturity, matching indices 0 to 3 in the row builder.
        return floatArrayOf(years.toFloat(), investedAmount.toFloat(), profitGain, maturityValue.toFloat())
    }

    fun calculatePlanner(month: Int): FloatArray {
        // Same formula counted in months. Given the planner instalment, the value at the final
        // month equals the target amount.
        val maturityValue = amount * (((1 + (rate / 12 / 100)).toDouble().pow(month.toDouble()) - 1) / (rate / 12 / 100)) * (1 + (rate / 12 / 100))
        val investedAmount = amount * month
        val profitGain = ((maturityValue - investedAmount).toFloat())
        return floatArrayOf(month.toFloat(), investedAmount.toFloat(), profitGain, maturityValue.toFloat())
    }

}
