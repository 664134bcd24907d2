/*
 * Opens the retirement, plan, info, lumpsum and top-performing screens through open, which builds
 * and sets up an activity with an optional intent. Retirement tests move BubbleSeekBars and then
 * read the mirrored EditTexts, the intent that calculate starts, or the snackbar it shows instead.
 * The plan test checks each displayed figure against one worked case. Info tests use Robolectric's
 * permission, package-manager and activity-checking controls to follow the call and email paths.
 * The last two tests check that a screen shows only its title.
 */
package com.oblerel.sipcalculator

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.oblerel.sipcalculator.app.InfoActivity
import com.oblerel.sipcalculator.app.LumpsumCalculator
import com.oblerel.sipcalculator.app.RetirementCalculatorActivity
import com.oblerel.sipcalculator.app.RetirementDetailActivity
import com.oblerel.sipcalculator.app.TopPerformingActivity
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import com.xw.repo.BubbleSeekBar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before
    fun setUp() = host()

    private fun <T : Activity> open(screen: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(screen, intent).setup().get()

    @Test
    fun retirementSlidersMirrorTheirValuesAndCalculateOpensThePlan() {
        val form = open(RetirementCalculatorActivity::class.java)
        // Each slider, the field that mirrors it, and the value to set.
        for ((slider, field, value) in listOf(Triple(R.id.sb_retirementGoal, R.id.et_finGoal, 2000000),
                Triple(R.id.rateOfReturn, R.id.et_returnRate, 10), Triple(R.id.sb_currentAge, R.id.et_age, 30),
                Triple(R.id.sb_retirementAge, R.id.et_retirementAge, 60), Triple(R.id.sb_inflationRate, R.id.et_inflationRage, 6),
                Triple(R.id.sb_currentSaving, R.id.et_currSaving, 50000))) {
            form.findViewById<BubbleSeekBar>(slider).progress = value
            // The text is parsed as a double, so the check holds whether the field shows 10 or
            // 10.0.
            assertEquals(value.toDouble(), form.findViewById<EditText>(field).text.toString().toDouble(), 0.0)
        }
        form.findViewById<View>(R.id.rl_calculatePlanner).performClick()
        val plan = shadowOf(form).nextStartedActivity
        assertEquals(RetirementDetailActivity::class.java.name, plan.component!!.className)
        // Goal, ages and saving travel as Int extras; rate and inflation travel as Float extras.
        assertEquals(listOf(2000000, 30, 60, 50000), listOf(ApplicationMetadata.RET_GOAL, ApplicationMetadata.CURR_AGE,
                ApplicationMetadata.RET_AGE, ApplicationMetadata.CURR_SAVING).map { plan.getIntExtra(it, 0) })
        assertEquals(listOf(10f, 6f), listOf(ApplicationMetadata.RATE, ApplicationMetadata.INFLATION_RATE).map { plan.getFloatExtra(it, 0f) })
    }

    @Test
    fun retirementRefusesAnAgeNotAboveTheCurrentOneAndSavingsNotBelowTheGoal() {
        // Each case uses a fresh form, so only the one slider differs from the form's defaults.
        fun refusal(slider: Int, value: Int): String {
            val form = open(RetirementCalculatorActivity::class.java)
            form.findViewById<BubbleSeekBar>(slider).progress = value
            form.findViewById<View>(R.id.rl_calculatePlanner).performClick()
            idle()
            assertNull(shadowOf(form).nextStartedActivity)
            // No plan is opened; the reason is read from the snackbar text view in the decor view.
            return form.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString()
        }
        // A retirement age of 25 is refused against the form's default current age, and savings of
        // 5,000,000 against its default goal.
        assertEquals("Please enter the retirement age not less then the current age", refusal(R.id.sb_retirementAge, 25))
        assertEquals("Please enter the savings amount less then the retirement amount", refusal(R.id.sb_currentSaving, 5000000))
    }

    @Test
    fun retirementPlanShowsTheGoalSavingsShortfallAndMonthlySaving() {
        val plan = open(RetirementDetailActivity::class.java, Intent().putExtra(ApplicationMetadata.RET_GOAL, 1000000)
                .putExtra(ApplicationMetadata.RATE, 10f).putExtra(ApplicationMetadata.CURR_AGE, 40).putExtra(ApplicationMetadata.RET_AGE, 60)
                .putExtra(ApplicationMetadata.INFLATION_RATE, 10f).putExtra(ApplicationMetadata.CURR_SAVING, 100000))
        // Goal 1,000,000 × 1.1^20 ≈ 6,727,503; savings 100,000 × 1.1^20 ≈ 672,750; shortfall
        // 6,054,753 over 60 − 40 = 20 years; 8,430 a month × 240 months = 2,023,200 invested;
        // growth 6,054,753 − 2,023,200 = 4,031,553.
        val shown = listOf(R.id.tv_retAmt, R.id.tv_savingGrowth, R.id.tv_finalTarget, R.id.tv_month, R.id.tv_monthlySaving,
                R.id.tv_amountInvested, R.id.tv_growthAmount).map { plan.findViewById<TextView>(it).text.toString() }
        // the rates are Floats: 1.1f^20 makes the goal 6,727,503
        assertEquals(listOf("₹6,727,503", "₹672,750", "₹6,054,753", "20", "₹8,430", "₹2,023,200", "₹4,031,553"), shown)
        // The pie holds the invested and growth amounts, compared as exact Floats.
        assertEquals(listOf(2023200f, 4031553f), plan.findViewById<PieChart>(R.id.piechart).data.dataSet.entries.map { it.value })
    }

    @Test
    fun infoCallsEmailsAndSendsFeedback() {
        val info = open(InfoActivity::class.java)
        info.findViewById<View>(R.id.ll_call).performClick() // not granted yet: it asks, and places no call
        assertArrayEquals(arrayOf(Manifest.permission.CALL_PHONE), shadowOf(info).lastRequestedPermission.requestedPermissions)
        // Robolectric records the permission request as a started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(info).nextStartedActivity.action)
        // The grant is recorded, and the result is then fed to the activity by hand, as the system
        // would after approval.
        shadowOf(info.application).grantPermissions(Manifest.permission.CALL_PHONE)
        info.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val call = shadowOf(info).nextStartedActivity
        // The call then goes out as ACTION_CALL to the info screen's number.
        assertEquals(Intent.ACTION_CALL to "tel:+15550100000", call.action to call.dataString)

        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        info.findViewById<View>(R.id.ll_email).performClick() // no email app: nothing happens
        assertNull(shadowOf(info).nextStartedActivity)
        // Registering a resolver for the mailto intent gives the email click somewhere to go.
        shadowOf(info.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } })
        info.findViewById<View>(R.id.ll_email).performClick()
        assertArrayEquals(arrayOf("contact@example.com"), shadowOf(info).nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // Feedback starts a mail with its own subject line.
        info.findViewById<View>(R.id.btn_feedback).performClick()
        assertEquals("SIP Calculator feedback", shadowOf(info).nextStartedActivity.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun infoSaysSoWhenNothingCanPlaceTheCall() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent;
        // the permission is granted first so the click goes straight to the call.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val info = open(InfoActivity::class.java)
        info.findViewById<View>(R.id.ll_call).performClick()
        assertEquals("Could not find an activity to place the call.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun lumpsumScreenOpensWithItsLayout() {
        val screen = open(LumpsumCalculator::class.java)
        // texts walks the whole content view, so a single title string means the screen shows no
        // other text.
        assertEquals(listOf(screen.getString(R.string.title_lumpsum)), texts(screen.findViewById(android.R.id.content)))
    }

    @Test
    fun topPerformingScreenOpensWithItsLayout() {
        val screen = open(TopPerformingActivity::class.java)
        assertEquals(listOf(screen.getString(R.string.title_top_performing)), texts(screen.findViewById(android.R.id.content)))
    }
}
