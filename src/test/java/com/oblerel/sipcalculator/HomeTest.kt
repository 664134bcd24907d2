/*
 * Exercises the home screen: its tiles, its menu, the dialogs shown on resume, and the news feed
 * paged through DataManager from the local NewsServer. The adapter is watched by
 * AdapterDataObservers. One counts removals, because a page load ends when its progress row goes.
 * In the feed test another mirrors every insert and removal into told, so the rows can be checked
 * against what the list was notified of. Network results are steered with host(), closedEndpoint()
 * and goOffline(), and runLooperUntil is used because callbacks are delivered on the main looper.
 */
package com.oblerel.sipcalculator

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.oblerel.sipcalculator.app.FullNewsActivity
import com.oblerel.sipcalculator.app.InfoActivity
import com.oblerel.sipcalculator.app.MainActivity
import com.oblerel.sipcalculator.app.RetirementCalculatorActivity
import com.oblerel.sipcalculator.app.SipCalculatorActivity
import com.oblerel.sipcalculator.app.SipPlannerActivity
import com.oblerel.sipcalculator.app.StepUpSipActivity
import com.oblerel.sipcalculator.data.DataManager
import com.oblerel.sipcalculator.data.local.PrefsHelper
import com.oblerel.sipcalculator.data.local.ServiceResponse
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The adapter's current row view types; the feed test expects 0 for the header, 1 for news and
     * 3 for ads.
     */
    private val rowTypes get() = list.adapter!!.let { rows -> (0 until rows.itemCount).map { rows.getItemViewType(it) } }
    private lateinit var list: RecyclerView
    /**
     * Counted by start()'s observer; scrollToEndAndLoad waits for it to grow.
     */
    private var removals = 0
    private val told = mutableListOf<Int>() // the row types that the list was told of, where it was told

    @Before
    fun setUp() {
        host()
        // Shared static state, reset so the invitation test's 0 does not carry into other tests.
        SipApplication.firstTimeCounter = 5
    }

    /** Starts the home screen, counting the rows removed from its list (the progress row). */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).create().also {
        // The observer is added before start and resume run, so removals from then on are counted.
        list = it.get().findViewById(R.id.rv_news)
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                removals++
            }
        })
    }.start().postCreate(null).resume().visible()

    /**
     * Reads an AlertDialog's message through the framework's android.R.id.message view.
     */
    private fun message(dialog: android.app.Dialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    /** Scrolls to the last row and waits for the page that this asks for to come in. */
    private fun scrollToEndAndLoad(): List<Int> {
        // before is taken before scrolling, so drop(before) returns only the rows the new page
        // added once its progress row has gone.
        val before = list.adapter!!.itemCount
        val removed = removals
        list.scrollToPosition(before - 1)
        assertTrue(runLooperUntil { removals > removed }) // the progress row went
        // told is filled only by the feed test's observer; matching it shows each change was
        // notified at the position where it happened.
        assertEquals(rowTypes, told)
        return rowTypes.drop(before)
    }

    @Test
    fun startShowsToolbarMenuAdAndTheCalculatorTiles() {
        val activity = start().get()
        // Waits for the first row to be laid out so the header's tiles can be found.
        runLooperUntil { list.childCount > 0 }
        assertEquals(3, activity.findViewById<Toolbar>(R.id.toolbar).menu.size())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adView).visibility)
        val header = list.getChildAt(0)
        for (tile in listOf(R.id.ll_sipCalculator, R.id.ll_sipPlanner, R.id.ll_stepupSipCalculator, R.id.ll_retirementCalculator)) {
            // isShown needs the tile and all its ancestors to be visible.
            assertTrue(header.findViewById<View>(tile).isShown)
        }
    }

    @Test
    fun tilesOpenTheFourCalculators() {
        val activity = start().get()
        runLooperUntil { list.childCount > 0 }
        val header = list.getChildAt(0)
        for ((tile, screen) in listOf(R.id.ll_sipCalculator to SipCalculatorActivity::class.java,
                R.id.ll_sipPlanner to SipPlannerActivity::class.java,
                R.id.ll_stepupSipCalculator to StepUpSipActivity::class.java,
                R.id.ll_retirementCalculator to RetirementCalculatorActivity::class.java)) {
            header.findViewById<View>(tile).performClick()
            // Each click's intent is taken off the queue, so each tile is checked only against its
            // own intent.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun feedLoadsAPageAtStartTheNextAtTheEndAndStopsPastTheLast() {
        start()
        // told starts as the rows present now; the observer below keeps it in step with each
        // notified change.
        told.addAll(rowTypes)
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // The inserted rows' types are read from the adapter after the change and placed
                // at positionStart.
                told.addAll(positionStart, rowTypes.subList(positionStart, positionStart + itemCount))
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = repeat(itemCount) { told.removeAt(positionStart) }
        })
        // The first page holds 20 news items, so 23 rows are the header plus that page with its
        // two ads.
        assertTrue(runLooperUntil { list.adapter!!.itemCount == 23 })
        // header, an ad, 10 news, an ad after the 10th item, 10 news
        assertEquals(listOf(0, 3) + List(10) { 1 } + 3 + List(10) { 1 }, rowTypes)
        // The second page repeats the first one's layout.
        assertEquals(listOf(3) + List(10) { 1 } + 3 + List(10) { 1 }, scrollToEndAndLoad())
        assertEquals(listOf(3) + List(5) { 1 }, scrollToEndAndLoad()) // the last 5: no ad among them
        assertEquals(emptyList<Int>(), scrollToEndAndLoad()) // status "0": the progress row goes
        // Scrolling back to the top and then past the end must bring no further load and no
        // progress row.
        list.scrollToPosition(0)
        idle()
        list.scrollToPosition(50)
        idle()
        // 51 = 1 header + 22 + 22 + 6.
        assertEquals(51, list.adapter!!.itemCount) // and no progress row: no more is asked for
    }

    @Test
    fun feedStaysAsItWasWhenTheServerIsDownOrTheDeviceOffline() {
        // closedEndpoint gives a port where nothing listens, so the feed call fails.
        host(closedEndpoint())
        start()
        // The single removal is the progress row going after the failed load, which leaves only
        // the header.
        assertTrue(runLooperUntil { removals == 1 })
        assertEquals(listOf(0), rowTypes)
        // Offline, a fresh home screen adds no news and hides its ad.
        goOffline()
        val activity = start().get()
        idle()
        assertEquals(listOf(0), rowTypes)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun dataManagerReportsAnEmptyResponseWithoutNetworkOrOnAFailedCall() {
        // Builds a fresh DataManager and returns what its listener gets, or null if nothing
        // arrives within runLooperUntil's limit.
        fun load(): ServiceResponse? {
            var loaded: ServiceResponse? = null
            val manager = DataManager(RuntimeEnvironment.getApplication())
            manager.setOnDataLoadedListener(object : DataManager.OnDataLoadedListener {
                override fun dataLoaded(serviceResponse: ServiceResponse) {
                    loaded = serviceResponse
                }
            })
            manager.getNews("0", "1")
            runLooperUntil { loaded != null }
            return loaded
        }
        // A page from the local server holds 20 items.
        assertEquals(20, load()!!.newsList!!.size)
        host(closedEndpoint())
        // A failed call still delivers a response, but its list is null.
        assertNull(load()!!.newsList)
        // The working endpoint is restored first, so only the missing network can explain the null
        // below.
        host()
        goOffline()
        assertNull(load()!!.newsList)
    }

    @Test
    fun newsRowOpensItsArticleAndOfflineSaysSo() {
        val activity = start().get()
        // Position 2 is the first news row (0 is the header, 1 an ad), and enough children must be
        // laid out for its view holder to exist.
        runLooperUntil { list.adapter!!.itemCount == 23 && list.childCount > 2 }
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Equity funds draw record monthly SIP inflows", row.findViewById<TextView>(R.id.tv_newsHeading).text)
        assertEquals("Money Daily", row.findViewById<TextView>(R.id.tv_newsProvider).text)
        row.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The article URL points at the local server, whose port is chosen at run time.
        val url = "http://127.0.0.1:${newsServer.port()}/article/1"
        assertEquals(url, opened.getStringExtra(ApplicationMetadata.NEWS_URL))

        val article = Robolectric.buildActivity(FullNewsActivity::class.java, opened).setup().get()
        val page = article.findViewById<WebView>(R.id.wv_newsDetail)
        // lastLoadedUrl shows that the WebView was given the article's URL.
        assertEquals(url, shadowOf(page).lastLoadedUrl)
        assertEquals(View.VISIBLE, article.findViewById<View>(R.id.smoothProgressBar).visibility)
        // The shadow WebView loads nothing, so onPageFinished is called by hand to end the load
        // and hide the progress bar.
        shadowOf(page).webViewClient.onPageFinished(page, url)
        assertEquals(View.GONE, article.findViewById<View>(R.id.smoothProgressBar).visibility)

        // Offline, the same row starts nothing and shows a toast instead.
        goOffline()
        row.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun menuOpensInfoOurAppsAndShare() {
        val activity = start().get()
        // clickMenuItem runs the activity's own menu handling for that id.
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(InfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        shadowOf(activity).clickMenuItem(R.id.our_apps)
        val ourApps = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.our_apps_message), message(ourApps))
        // Yes on the invitation opens the store page as the view intent's data.
        ourApps.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(activity.getString(R.string.our_apps_url), shadowOf(activity).nextStartedActivity.dataString)

        shadowOf(activity).clickMenuItem(R.id.our_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Only the end of the share text is checked: it must end with this package's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.oblerel.sipcalculator"))
    }

    @Test
    fun secondResumeOfARunInvitesToOurApps() {
        // 0 here, against 5 in setUp, makes the second resume show the invitation.
        SipApplication.firstTimeCounter = 0
        val home = start()
        // The first resume shows no dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        home.pause().resume()
        assertEquals(home.get().getString(R.string.our_apps_message), message(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun ratePromptComesOnceTheCountPassesOneAndStopsOnceRated() {
        val home = start()
        val prefs = PrefsHelper(home.get())
        // Pauses and resumes up to 1000 times and returns the first dialog shown beyond those
        // already counted, or null if none appears.
        fun resumeUntilADialog(): AlertDialog? {
            val shown = ShadowDialog.getShownDialogs().size
            for (i in 0 until 1000) {
                home.pause().resume()
                if (ShadowDialog.getShownDialogs().size > shown) return ShadowDialog.getLatestDialog() as AlertDialog
            }
            return null
        }
        var prompt = resumeUntilADialog()!!
        assertEquals(3, prefs.getPref(ApplicationMetadata.RATE_COUNT, 0)) // shown when the count read was 2
        assertEquals(home.get().getString(R.string.rate_message), message(prompt))
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick() // later: asked again
        idle()
        prompt = resumeUntilADialog()!!
        // Rate now saves DISABLE_RATE_DIALOG and opens the store page.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://play.google.com/store/apps/details?id=com.oblerel.sipcalculator",
                shadowOf(home.get()).nextStartedActivity.dataString)
        assertTrue(prefs.isPrefExists(ApplicationMetadata.DISABLE_RATE_DIALOG))
        // After rating, 1000 more resumes bring no prompt, and the rated prompt was dismissed by
        // its button.
        assertNull(resumeUntilADialog())
        assertFalse(prompt.isShowing)
    }
}
