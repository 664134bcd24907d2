/*
 * Shows a home list whose first row is a Services item, and which grows page by page when the
 * adapter asks for more. Each request appends a progress row, fetches a page through DataManager,
 * then replaces the progress row with an ad row followed by the page's news items. homeList is
 * shared with HomeAdapter, so every change to it is paired with the matching notify call. The
 * activity also loads a banner ad when online and routes menu choices to the info, app-promotion
 * and share actions. On resume it may show a rate dialog or a promotion dialog, based on a random
 * draw, a stored counter and a process-wide counter.
 */
package com.oblerel.sipcalculator.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oblerel.sipcalculator.R;
import com.oblerel.sipcalculator.SipApplication;
import com.oblerel.sipcalculator.adapter.HomeAdapter;
import com.oblerel.sipcalculator.data.DataManager;
import com.oblerel.sipcalculator.data.local.PrefsHelper;
import com.oblerel.sipcalculator.data.local.ServiceResponse;
import com.oblerel.sipcalculator.helper.ApplicationMetadata;
import com.oblerel.sipcalculator.model.AdmobAd;
import com.oblerel.sipcalculator.model.MainView;
import com.oblerel.sipcalculator.model.Progress;
import com.oblerel.sipcalculator.model.Services;
import com.oblerel.sipcalculator.utils.DialogFactory;
import com.oblerel.sipcalculator.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends BaseActivity {
    private AdView mAdView;
    private RecyclerView newsView = null;
    private HomeAdapter mAdapter = null;
    /**
     * Backing list handed to HomeAdapter by reference; its order is the display order.
     */
    private List<MainView> homeList = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * Next page to fetch; starts at 1 and advances only after a page arrives with a non-null news
     * list.
     */
    private int pageNo = 1;
    private DataManager dataManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
        // Initializes the ads SDK before setAdRequest loads the banner at the end of onCreate.
        MobileAds.initialize(this, ApplicationMetadata.Companion.getADMOB_APP_ID());
        newsView = findViewById(R.id.rv_news);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        newsView.setLayoutManager(mLayoutManager);
        dataManager = new DataManager(MainActivity.this);
        Services services = new Services();
        // Services becomes row 0, ahead of any fetched pages.
        homeList.add(services);
        mAdapter = new HomeAdapter(MainActivity.this, homeList, newsView);
        newsView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new HomeAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When offline, the request is dropped without adding a progress row.
                if (NetworkUtil.isNetworkConnected(MainActivity.this)) {
                    // Posting defers the insert until after the current scroll or layout pass,
                    // during which RecyclerView rejects adapter changes.
                    newsView.post(new Runnable() {
                        public void run() {
                            Log.i("MainActivity", "load more");
                            homeList.add(new Progress());
                            mAdapter.notifyItemInserted(homeList.size() - 1);//due to progress bar
                            // setData relies on the progress row being last, so it can remove it
                            // first.
                            setData(pageNo);
                        }
                    });
                }
            }
        });
        setAdRequest();
    }

    private void setData(int page) {
        // A fresh DataManager is made for each page, replacing the one built in onCreate.
        dataManager = new DataManager(MainActivity.this);
        dataManager.getNews("0", "" + page);
        dataManager.setOnDataLoadedListener(new DataManager.OnDataLoadedListener() {
            @Override
            public void dataLoaded(@NotNull ServiceResponse serviceResponse) {
                // drop the progress item added by onLoadMore
                homeList.remove(homeList.size() - 1);
                // After the removal, size() equals the removed row's old index; for example, rows
                // 0 to 5 with progress at 5 leave a size of 5.
                mAdapter.notifyItemRemoved(homeList.size());
                // If newsList is null, the progress row is gone but nothing is added and pageNo
                // stays unchanged.
                if (serviceResponse.newsList != null) {
                    // Each page starts with an ad row, notified on its own before the news range.
                    AdmobAd adAd = new AdmobAd();
                    homeList.add(adAd);
                    mAdapter.notifyItemInserted(homeList.size() - 1);
                    int firstNews = homeList.size();
                    // Pages of 20 or more items get a second ad before item 10; for example, 25
                    // items append news 0 to 9, an ad, then news 10 to 24, which is 26 rows after
                    // firstNews.
                    if (serviceResponse.newsList.size() >= 20) {
                        for (int i = 0; i < serviceResponse.newsList.size(); i++) {
                            if (i == 10) {
                                homeList.add(new AdmobAd());
                            }
                            homeList.add(serviceResponse.newsList.get(i));
                        }
                    } else {
                        homeList.addAll(serviceResponse.newsList);
                    }
                    // The range counts every row appended after the page's first ad, including any
                    // mid-page ad; a 5-item page gives 5.
                    mAdapter.notifyItemRangeInserted(firstNews, homeList.size() - firstNews);
                    pageNo++;
                    mAdapter.setLoaded();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so the three handled items report the event as consumed; other ids defer
        // to the superclass.
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                Intent intentInfo = new Intent(this, InfoActivity.class);
                startActivity(intentInfo);
                break;
            case R.id.our_apps:
                DialogFactory.Companion.createMyAppDownload(this).show();
                break;
            case R.id.our_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sip Calculator");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out Sip Calculator app to know the future value of your Investments: https://play.google.com/store/apps/details?id=com.oblerel.sipcalculator");
                startActivity(Intent.createChooser(shareIntent, "Share!"));
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        Random r = new Random();
        // nextInt(8) + 1 yields 1 to 8, so the rating branch runs on about one online resume in
        // eight.
        int randomNumber = r.nextInt(8) + 1;
        boolean showMyAdDialog = true;
        if (NetworkUtil.isNetworkConnected(this)) {
            if (randomNumber == 4) {
                PrefsHelper prefsHelper = new PrefsHelper(this);
                // The count is read before the increment below, which runs on every draw of 4,
                // whether or not the rate dialog is disabled.
                int rateCount = prefsHelper.getPref(ApplicationMetadata.Companion.getRATE_COUNT(), 0);
                if (!prefsHelper.isPrefExists(ApplicationMetadata.Companion.getDISABLE_RATE_DIALOG())) {
                    // The dialog shows once the stored count exceeds 1: the first two draws of 4
                    // store 1 and 2, so the dialog appears from the third draw on.
                    if (prefsHelper.getPref(ApplicationMetadata.Companion.getRATE_COUNT(), 0) > 1) {
                        DialogFactory.Companion.createRateReviewDialog(this).show();
                        // Stops both dialogs from showing on the same resume.
                        showMyAdDialog = false;
                    }
                }
                prefsHelper.savePref(ApplicationMetadata.Companion.getRATE_COUNT(), rateCount + 1);
            }
            // The counter starts at 0 and rises only on online resumes, so the promotion dialog
            // appears on the second online resume in this process, unless the rate dialog just
            // showed.
            if (SipApplication.firstTimeCounter == 1 && showMyAdDialog) {
                DialogFactory.Companion.createMyAppDownload(this).show();
            }
            SipApplication.firstTimeCounter++;
        }
    }

    private void setAdRequest() {
        mAdView = findViewById(R.id.adView);
        // If offline at creation, the banner is hidden, and nothing here reloads it later.
        if (NetworkUtil.isNetworkConnected(MainActivity.this)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
}
