/*
 * Shows a two-tab analysis of a step-up SIP from four float extras: the monthly amount, the annual
 * return rate, the duration in months and the yearly step-up percentage. onCreate reads the extras
 * and runs calculate once, which fills the per-year stepUpList and the five-value summary array.
 * Only after that does it attach the pager, whose adapter builds the graph and returns pages.
 * Results are read through stepUpList and getStepUpValues.
 */
package com.oblerel.sipcalculator.app

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.fragments.step_up.StepUpGraphFragment
import com.oblerel.sipcalculator.fragments.step_up.StepUpProjectedFragment
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import com.oblerel.sipcalculator.model.StepUp
import android.support.v7.app.AppCompatActivity

class StepUpAnalyseActivity : AppCompatActivity() {
    private lateinit var mSectionsPagerAdapter: StepUpPagerAdapter

    private var mViewPager: ViewPager? = null

    private var sipAmount = 0f
    private var rateofReturn = 0f
    private var sipMonth = 0f
    private var sipstepup = 0f
    /**
     * Only calculate appends to this list, one entry per year: the year number, the rounded
     * monthly amount, twelve times that amount, and the rounded total invested by the end of that
     * year.
     */
    val stepUpList = mutableListOf<StepUp>()
    /**
     * Empty until calculate runs. After that it holds, in order: fixed invested, fixed interest,
     * step-up final value, step-up invested and step-up interest.
     */
    private var allValues = floatArrayOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_up_analyse)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // Missing extras read as 0. StepUpSipActivity only starts this screen when all four values
        // are non-zero.
        sipAmount = intent.getFloatExtra(ApplicationMetadata.AMOUNT, 0f)
        rateofReturn = intent.getFloatExtra(ApplicationMetadata.RATE, 0f)
        sipMonth = intent.getFloatExtra(ApplicationMetadata.TIME, 0f)
        sipstepup = intent.getFloatExtra(ApplicationMetadata.STEP_UP,0f)

        // This call must come before the adapter is set, so the list and array are filled before
        // the pager builds any page.
        calculate()

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        mSectionsPagerAdapter = StepUpPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById<ViewPager>(R.id.container)
        mViewPager!!.adapter = mSectionsPagerAdapter

        val tabLayout = findViewById<TabLayout>(R.id.tabs)

        tabLayout.setupWithViewPager(mViewPager)
    }

    /**
     * Every menu item, including the home-up arrow, acts as back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }


    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class StepUpPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return StepUpGraphFragment.newInstance()
                else -> return StepUpProjectedFragment.newInstance()
            }
        }

        override fun getCount(): Int {
            // Show 2 total pages.
            return 2
        }

        /**
         * Titles follow the same order as getItem. Any other position gets no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "Graph"
                1 -> return "Returns"
            }
            return null
        }
    }

    private fun calculate() {
        var total_invest_amount: Float
        //Step up amount
        var stepup_final_amount: Float
        var stepup_invest_amount: Float
        var stepup_interest_amount: Float


        var SIPAmount = sipAmount
        total_invest_amount = SIPAmount
        // The yearly_increase_amount below is this fraction of the starting amount and stays fixed
        // for the whole run. So 1000 at 10% steps to 1100, then 1200, not 1210.
        val SIPRate = sipstepup / 100
        var SIPNper_monthly = sipMonth

        //Increased amount
        val yearly_increase_amount = (1 + SIPRate) * SIPAmount - SIPAmount

        //Future value
        val monthlyRateSIP_FV = rateofReturn / 100 / 12
        var value3_FV = 1 + monthlyRateSIP_FV

        // Instalments compound for sipMonth, sipMonth-1, and so on down to 1 month, at the annual
        // rate divided by 12. This first one compounds over the full term.
        var value4_FV = Math.pow(value3_FV.toDouble(), SIPNper_monthly.toDouble())
        var FV = value4_FV * SIPAmount
        SIPNper_monthly = SIPNper_monthly - 1
        var year_count = 1

        // A year closes whenever the remaining exponent is a multiple of 12. With 24 months,
        // exponents 24 to 13 use the first amount. At 12, year 1 is recorded and the amount steps
        // up for exponents 12 to 1. With 18 months, year 1 holds only six instalments.
        while (SIPNper_monthly > 0)
        {
            if (SIPNper_monthly % 12 > 0)
            {
                total_invest_amount += SIPAmount
                value4_FV = Math.pow(value3_FV.toDouble(), SIPNper_monthly.toDouble())
                FV += value4_FV * SIPAmount
                SIPNper_monthly -= 1
            }
            else
            {
                val invest_amount = Math.round(total_invest_amount.toDouble()).toFloat()
                var yearly_invest_amount = (12 * SIPAmount).toInt()
                yearly_invest_amount = Math.round(yearly_invest_amount.toDouble()).toInt()
                // This rounded amount is also the base for the next step-up, so the rounding
                // carries into later years.
                SIPAmount = Math.round(SIPAmount.toDouble()).toFloat()
                stepUpList.add(StepUp(year_count,SIPAmount,yearly_invest_amount.toFloat(),invest_amount))

                year_count += 1
                SIPAmount += yearly_increase_amount
                total_invest_amount += SIPAmount
                value4_FV = Math.pow(value3_FV.toDouble(), SIPNper_monthly.toDouble())
                FV += value4_FV * SIPAmount
                SIPNper_monthly -= 1
            }
        }
        // The loop never records the last year; it is added below with the final totals.
        stepup_final_amount = Math.round(FV).toFloat()
        stepup_invest_amount = Math.round(total_invest_amount.toDouble()).toFloat()
        stepup_interest_amount = stepup_final_amount - stepup_invest_amount
        stepup_interest_amount = Math.round(stepup_interest_amount.toDouble()).toFloat()

        var yearly_invest: Float = SIPAmount * 12
        yearly_invest = Math.round(yearly_invest.toDouble()).toFloat()
        SIPAmount = Math.round(SIPAmount.toDouble()).toFloat()
        stepUpList.add(StepUp(year_count,SIPAmount,yearly_invest,stepup_invest_amount))

        val monthlyRate_fixed = rateofReturn / 100 / 12
        val value3_fixed = 1 + monthlyRate_fixed
        val value4_fixed = Math.pow(value3_fixed.toDouble(), (sipMonth + 1).toDouble())
        // This is a level SIP paid at the start of each month: A times the sum of (1+i)^k for k =
        // 1..n. For 1000 at 12% over one month: (1.01^2 - 1) / 0.01 * 1000 - 1000 = 1010.
        val amount_fixed = (value4_fixed - 1) / monthlyRate_fixed * sipAmount - sipAmount
        val totalinvestment_fixed = sipAmount * sipMonth
        val interest_fixed = amount_fixed - totalinvestment_fixed
        allValues = floatArrayOf(totalinvestment_fixed, interest_fixed.toFloat(), stepup_final_amount, stepup_invest_amount, stepup_interest_amount)
    }

    fun getStepUpValues(): FloatArray {
        return allValues
    }
}
