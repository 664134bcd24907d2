/*
 * Drives the SIP, planner and step-up forms and their analysis screens under Robolectric, checking
 * shown totals against one worked case: 1,000 a month at 12% for a year. Each form test fills
 * fields, clicks calculate and reads the result texts. It then clicks analyse and replays the
 * started intent into AnalyseActivity or StepUpAnalyseActivity, so the graph tab, pie and table
 * can be checked against the form. The analysis screens fill their tables after setup, so tests
 * run the main looper with idle or wait on the row count through runLooperUntil. host() runs
 * before each test so its system properties are set before any activity starts.
 */
package com.oblerel.sipcalculator

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.EditText
import android.widget.LinearLayout
import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.oblerel.sipcalculator.app.AnalyseActivity
import com.oblerel.sipcalculator.app.SipCalculatorActivity
import com.oblerel.sipcalculator.app.SipPlannerActivity
import com.oblerel.sipcalculator.app.StepUpAnalyseActivity
import com.oblerel.sipcalculator.app.StepUpSipActivity
import com.oblerel.sipcalculator.fragments.ProjectedFragment
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    @Before
    fun setUp() = host()

    /**
     * Sets each (view id, text) pair into its EditText, so a whole form is filled in one call.
     */
    private fun Activity.fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    private fun Activity.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Reads the pie's entry values in the chart's own order, rounded to whole numbers, so 809.3
     * compares as 809.
     */
    private fun Activity.pie() = findViewById<PieChart>(R.id.piechart).data.dataSet.entries.map { Math.round(it.value) }

    /** Asserts that analysing now only says so, and returns what analysing opens after [calculate]. */
    private fun Activity.analyseBeforeAndAfter(analyse: Int, calculate: Int): Intent {
        click(analyse)
        assertEquals("Unable to analyse data!", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity takes the intent off Robolectric's queue, so null here means nothing
        // started, and the read below sees only the second analyse click's intent.
        assertNull(shadowOf(this).nextStartedActivity)
        click(calculate)
        click(analyse)
        return shadowOf(this).nextStartedActivity
    }

    /**
     * Waits up to runLooperUntil's ten seconds for exactly rows children, because the analysis
     * screens add rows after setup; the assert fails if the count is never reached.
     */
    private fun table(activity: Activity, rows: Int): LinearLayout {
        val table = activity.findViewById<LinearLayout>(R.id.ll_table_root)
        assertTrue(runLooperUntil { table.childCount == rows })
        return table
    }

    @Test
    fun sipCalculatorShowsTheSameTotalsAsTheGraphTabMonthlyAndYearly() {
        // Monthly over 12 months and yearly over 1 year are the same twelve instalments, so both
        // rounds must give identical totals.
        for ((yearly, time) in listOf(false to "12", true to "1")) {
            val sip = Robolectric.setupActivity(SipCalculatorActivity::class.java)
            sip.fill(R.id.et_amount to "1000", R.id.et_rate to "12", R.id.et_time to time)
            sip.findViewById<RadioButton>(if (yearly) R.id.rb_yearly else R.id.rb_monthly).isChecked = true
            val analyse = sip.analyseBeforeAndAfter(R.id.btn_analyse, R.id.rl_calculate)
            // 12,809 is 1,000 paid at the start of each of 12 months at 1% a month: 1,000 ×
            // (1.01^12 − 1) / 0.01 × 1.01 ≈ 12,809.3; invested is 12 × 1,000, and profit is the
            // 809 between them.
            assertEquals(listOf("12,809", "12,000", "809"), sip.texts(R.id.tv_amount, R.id.tv_invested, R.id.tv_profit))
            assertEquals(AnalyseActivity::class.java.name, analyse.component!!.className)
            // The default passed is the opposite of the expected flag, so a missing extra fails
            // the assert; -1 below plays the same part for TYPE.
            assertEquals(yearly, analyse.getBooleanExtra(ApplicationMetadata.YEARLY, !yearly))
            assertEquals(ApplicationMetadata.CALCULATOR, analyse.getIntExtra(ApplicationMetadata.TYPE, -1))

            // The intent that analyse started is replayed into AnalyseActivity, and idle lets its
            // fragments fill in.
            val graph = Robolectric.buildActivity(AnalyseActivity::class.java, analyse).setup().get()
            idle()
            assertEquals(listOf("12,809", "12,000", "809"), graph.texts(R.id.tv_amount_frag, R.id.tv_invested_frag, R.id.tv_profit_frag))
        }
    }

    @Test
    fun analyseShowsThePieAndAStripedTableOfFiftyYears() {
        // Yearly with time 1 is the same worked case, handed straight to the analysis screen.
        val intent = Intent().putExtra(ApplicationMetadata.AMOUNT, 1000f).putExtra(ApplicationMetadata.RATE, 12f)
            .putExtra(ApplicationMetadata.TIME, 1f).putExtra(ApplicationMetadata.YEARLY, true)
            .putExtra(ApplicationMetadata.TYPE, ApplicationMetadata.CALCULATOR)
        val analyse = Robolectric.buildActivity(AnalyseActivity::class.java, intent).setup().get()
        idle()
        // Pie entries: the 12,000 invested, then the 809 profit.
        assertEquals(listOf(12000, 809), analyse.pie())
        // Fifty rows, although the plan runs one year: the table is expected to run to fifty
        // years.
        val table = table(analyse, 50)
        val (first, second) = table.getChildAt(0) to table.getChildAt(1)
        // Row cells in layout order: year, invested, profit, amount.
        assertEquals(listOf("1", "12,000", "809", "12,809"), texts(first))
        assertEquals("2", second.findViewById<TextView>(R.id.tv_drt_2).text.toString())
        // Neighbouring rows must differ in colour; both backgrounds must be ColorDrawables, or the
        // cast throws.
        assertNotEquals((first.background as ColorDrawable).color, (second.background as ColorDrawable).color)
    }

    @Test
    fun plannerFindsTheMonthlyInstalmentAndAnalysesItMonthByMonth() {
        val planner = Robolectric.setupActivity(SipPlannerActivity::class.java)
        // A goal of 12,809 at 12% over 1 year inverts the calculator's case, so the instalment
        // must come back as 1,000.
        planner.fill(R.id.et_finGoal to "12809", R.id.et_goalRate to "12", R.id.et_goalTime to "1")
        val analyse = planner.analyseBeforeAndAfter(R.id.btn_analysePlanner, R.id.rl_calculatePlanner)
        assertEquals(listOf("1,000", "12,000"), planner.texts(R.id.tv_monthlyInstallment, R.id.tv_totalInvested))
        assertEquals(ApplicationMetadata.PLANNER, analyse.getIntExtra(ApplicationMetadata.TYPE, -1))

        val graph = Robolectric.buildActivity(AnalyseActivity::class.java, analyse).setup().get()
        idle()
        // On the graph tab the planner's amount field shows the 1,000 instalment, not the goal.
        assertEquals(listOf("1,000", "12,000", "809"), graph.texts(R.id.tv_amount_frag, R.id.tv_invested_frag, R.id.tv_profit_frag))
        // The planner's table has one row per month, 12 for one year: tv_drt of the first reads
        // 1m, and tv_drt_2 of the twelfth reads 1y,0m.
        val table = table(graph, 12)
        assertEquals("1m", table.getChildAt(0).findViewById<TextView>(R.id.tv_drt).text.toString())
        assertEquals("1y,0m", table.getChildAt(11).findViewById<TextView>(R.id.tv_drt_2).text.toString())
        // the Returns tab's view made again, as its pager does, without the fragment made again
        graph.supportFragmentManager.run {
            val returns = fragments.first { it is ProjectedFragment }
            // Detach destroys the fragment's view but keeps the instance; attach builds the view
            // again, and the table must be rebuilt from what the fragment still holds.
            beginTransaction().detach(returns).commitNow()
            beginTransaction().attach(returns).commitNow()
        }
        // The rebuilt table needs 12 rows again, with the instalment in the first row's invested
        // cell.
        assertEquals("1,000", table(graph, 12).getChildAt(0).findViewById<TextView>(R.id.tv_invs).text.toString())
    }

    @Test
    fun stepUpCalculatesAndAnalysesInMonths() {
        val stepUp = Robolectric.setupActivity(StepUpSipActivity::class.java)
        // A step-up of 10 raises the monthly SIP by 10% a year: 1,000 in year one and 1,100 in
        // year two.
        stepUp.fill(R.id.et_stepup_amount to "1000", R.id.et_stepup_rate to "12", R.id.et_stepup_time to "2", R.id.et_stepup to "10")
        stepUp.findViewById<RadioButton>(R.id.rb_stepup_yearly).isChecked = true
        val analyse = stepUp.analyseBeforeAndAfter(R.id.btn_stepup_analyse, R.id.rl_stepup_calculate)
        // Invested is 12 × 1,000 + 12 × 1,100 = 25,200; the 28,524 amount and 3,324 profit come
        // from growing each instalment at 1% a month.
        assertEquals(listOf("28,524", "25,200", "3,324"), stepUp.texts(R.id.tv_stepup_amount, R.id.tv_stepup_invested, R.id.tv_stepup_profit))
        assertEquals(StepUpAnalyseActivity::class.java.name, analyse.component!!.className)
        // With yearly checked, the 2 years reach the analysis as 24 months.
        assertEquals(24f, analyse.getFloatExtra(ApplicationMetadata.TIME, 0f))
        assertEquals(10f, analyse.getFloatExtra(ApplicationMetadata.STEP_UP, 0f))
    }

    @Test
    fun stepUpAnalysisShowsItsTotalsAndARowAYear() {
        val intent = Intent().putExtra(ApplicationMetadata.AMOUNT, 1000f).putExtra(ApplicationMetadata.RATE, 12f)
            .putExtra(ApplicationMetadata.TIME, 24f).putExtra(ApplicationMetadata.STEP_UP, 10f)
        val analyse = Robolectric.buildActivity(StepUpAnalyseActivity::class.java, intent).setup().get()
        idle()
        assertEquals(listOf("28,524", "25,200", "3,324"), analyse.texts(R.id.tv_amount_frag, R.id.tv_invested_frag, R.id.tv_profit_frag))
        // 24,000 and 3,243 are a flat 1,000 a month over 24 months: 1,000 × (1.01^24 − 1) / 0.01 ×
        // 1.01 ≈ 27,243, of which 24,000 is invested.
        assertEquals(listOf(24000, 3243), analyse.pie()) // the fixed SIP beside it
        // One row per year, so two rows for 24 months; the cells are year, monthly SIP, invested
        // that year, and invested so far.
        val table = table(analyse, 2)
        assertEquals(listOf("1", "1,000", "12,000", "12,000"), texts(table.getChildAt(0)))
        assertEquals(listOf("2", "1,100", "13,200", "25,200"), texts(table.getChildAt(1)))
    }

    @Test
    fun formsShowTheErrorOfAnEmptyOrMalformedFieldAndDoNotCalculate() {
        // Each form's fields in position order, with its calculate button paired with the result
        // text that must stay empty.
        val forms = listOf(
            Triple(SipCalculatorActivity::class.java, listOf(R.id.et_amount, R.id.et_rate, R.id.et_time), R.id.rl_calculate to R.id.tv_amount),
            Triple(SipPlannerActivity::class.java, listOf(R.id.et_finGoal, R.id.et_goalRate, R.id.et_goalTime), R.id.rl_calculatePlanner to R.id.tv_monthlyInstallment),
            Triple(StepUpSipActivity::class.java, listOf(R.id.et_stepup_amount, R.id.et_stepup_rate, R.id.et_stepup_time, R.id.et_stepup), R.id.rl_stepup_calculate to R.id.tv_stepup_amount))
        // Errors are matched by position, so each form's first field expects err_amount and its
        // second expects err_rate, whatever the field holds.
        val errors = listOf(R.string.err_amount, R.string.err_rate, R.string.err_time, R.string.err_step_up)
        for ((screen, fields, calculate) in forms) {
            val form = Robolectric.setupActivity(screen)
            // each field in turn is empty or malformed while the others hold numbers
            for ((bad, input) in fields.indices.zip(listOf("", "1.2.3", "-5", "ten"))) {
                // Every field is refilled each round, so the last round's bad value does not carry
                // over.
                form.fill(*fields.mapIndexed { i, id -> id to if (i == bad) input else "10" }.toTypedArray())
                form.click(calculate.first)
                fields.forEachIndexed { i, id ->
                    assertEquals(if (i == bad) form.getString(errors[i]) else null, form.findViewById<EditText>(id).error?.toString())
                }
                // An empty result text shows that no total was displayed in any round.
                assertEquals("", form.texts(calculate.second)[0])
            }
        }
    }

    @Test
    fun offlineCalculatorsHideTheirAdAndKeepTheirContentAtTheBottom() {
        // The network is cleared before either form is created.
        goOffline()
        for (screen in listOf(SipCalculatorActivity::class.java, SipPlannerActivity::class.java)) {
            val form = Robolectric.setupActivity(screen)
            // Offline, the ad view is gone.
            assertEquals(View.GONE, form.findViewById<View>(R.id.adView).visibility)
            val content = form.findViewById<View>(R.id.ll_content).layoutParams as RelativeLayout.LayoutParams
            // The content is pinned to the parent's bottom, which rules[] reports as
            // RelativeLayout.TRUE.
            assertEquals(RelativeLayout.TRUE, content.rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
        }
    }
}
