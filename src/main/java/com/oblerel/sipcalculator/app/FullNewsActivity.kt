/*
 * Displays a news article in a WebView and, when the device is online, loads a banner ad and a
 * rewarded video ad. onCreate takes the article address from the intent, turns on JavaScript,
 * starts loading, and hides the progress bar once a page finishes. The rewarded ad is tied to the
 * activity through pause, resume and destroy. This activity is its listener: it shows the ad as
 * soon as it loads, and the other callbacks do nothing.
 */
package com.oblerel.sipcalculator.app

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import com.oblerel.sipcalculator.utils.NetworkUtil

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

class FullNewsActivity : BaseActivity(), RewardedVideoAdListener {
    lateinit private var mRewardedVideoAd: RewardedVideoAd
    /**
     * Keeps the address taken from the intent.
     */
    var newUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_news)
        if (supportActionBar != null) {
            // The action bar is hidden, so the up settings below show nothing while it stays
            // hidden.
            supportActionBar!!.hide()
            supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        }
        val newsUrl = intent.getStringExtra(ApplicationMetadata.NEWS_URL)
        this.newUrl = newsUrl
        findViewById<WebView>(R.id.wv_newsDetail).getSettings().setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.wv_newsDetail).loadUrl(newsUrl)
        // Setting a WebViewClient also keeps followed links inside this view instead of passing
        // them to a browser. The progress bar is hidden after each finished page.
        findViewById<WebView>(R.id.wv_newsDetail).setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                findViewById<SmoothProgressBar>(R.id.smoothProgressBar).setVisibility(View.GONE)
            }
        })

        // Registering the listener before setAdRequest means onRewardedVideoAdLoaded can fire for
        // the first load.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.setRewardedVideoAdListener(this)
        setAdRequest()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * When offline, the banner is hidden and no rewarded ad is requested, so the ad listener is
     * never called.
     */
    private fun setAdRequest() {
        val isConnected = NetworkUtil.isNetworkConnected(this)
        if (isConnected) {
            val adRequest = AdRequest.Builder().build()
            findViewById<AdView>(R.id.adView).loadAd(adRequest)
            loadRewardedVideoAd()
        } else {
            findViewById<AdView>(R.id.adView).setVisibility(View.GONE)
        }
    }

    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                AdRequest.Builder().build())
    }

    /**
     * pause, resume and destroy are forwarded so the rewarded ad follows this activity's
     * lifecycle.
     */
    override fun onPause() {
        super.onPause()
        mRewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }


    override fun onRewardedVideoAdClosed() {

    }

    override fun onRewardedVideoAdLeftApplication() {

    }

    /**
     * The ad is shown as soon as it loads, with no user action in between.
     */
    override fun onRewardedVideoAdLoaded() {
        mRewardedVideoAd.show()
    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewarded(p0: RewardItem?) {

    }

    override fun onRewardedVideoStarted() {

    }

    /**
     * A failed load is ignored and not retried.
     */
    override fun onRewardedVideoAdFailedToLoad(p0: Int) {

    }
}
