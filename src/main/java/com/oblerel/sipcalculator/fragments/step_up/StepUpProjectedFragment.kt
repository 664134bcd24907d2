/*
 * Builds a year-by-year projection table from the host activity's stepUpList, inflating one row
 * per entry and appending it to ll_table_root. Rows switch between two layouts by index parity to
 * form a striped table. The host must be StepUpAnalyseActivity, or the cast throws. Each call to
 * onViewCreated fills a freshly inflated layout, so rows are not duplicated across view
 * recreation.
 */
package com.oblerel.sipcalculator.fragments.step_up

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
import com.oblerel.sipcalculator.app.StepUpAnalyseActivity

import java.text.DecimalFormat

class StepUpProjectedFragment : Fragment() {

    val formatter = DecimalFormat("##,##,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stepup_porjected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs the number of rows under the tag step_up_rows, for checking against the rows drawn.
        Log.i("step_up_rows", (context as StepUpAnalyseActivity).stepUpList.size.toString())

        // Rows alternate between two layouts for a striped table
        for ((i, sip) in (context as StepUpAnalyseActivity).stepUpList.withIndex()) {
            // Entries 0, 2 and 4 use table_row, and entries 1 and 3 use table_row_2, whose views
            // carry the _2 ids.
            if (i % 2 == 0) {
                // A null parent means the row's root layout attributes are not resolved here, and
                // addView then applies default LinearLayout params.
                var tableRow = activity!!.layoutInflater.inflate(R.layout.table_row, null)
                tableRow.findViewById<TextView>(R.id.tv_drt).text = sip.year.toString()
                tableRow.findViewById<TextView>(R.id.tv_invs).text = formatter.format(sip.sipAmount)
                tableRow.findViewById<TextView>(R.id.tv_prft).text = formatter.format(sip.investAmount)
                tableRow.findViewById<TextView>(R.id.tv_amt).text = formatter.format(sip.profit)

                this.view!!.findViewById<LinearLayout>(R.id.ll_table_root).addView(tableRow)
            } else {
                var tableRow2 = activity!!.layoutInflater.inflate(R.layout.table_row_2, null)
                tableRow2.findViewById<TextView>(R.id.tv_drt_2).text = sip.year.toString()
                tableRow2.findViewById<TextView>(R.id.tv_invs_2).text = formatter.format(sip.sipAmount)
                tableRow2.findViewById<TextView>(R.id.tv_prft_2).text = formatter.format(sip.investAmount)
                tableRow2.findViewById<TextView>(R.id.tv_amt_2).text = formatter.format(sip.profit)

                this.view!!.findViewById<LinearLayout>(R.id.ll_table_root).addView(tableRow2)
            }
        }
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

        fun newInstance(): StepUpProjectedFragment {
            return StepUpProjectedFragment()
        }
    }
}
