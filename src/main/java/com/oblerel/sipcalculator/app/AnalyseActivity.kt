/*
 * Shows two swipeable tabs, a graph page and a returns page, over one set of figures passed in by
 * the launching intent. onCreate connects a pager adapter to the ViewPager and the tab strip and
 * hides the floating button. It then copies amount, rate, time, the yearly flag and the type from
 * the intent extras into the shared args bundle. The adapter hands that same bundle to whichever
 * page it builds.
 */
package com.oblerel.sipcalculator.app

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View

import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.fragments.GraphFragment
import com.oblerel.sipcalculator.fragments.ProjectedFragment
import com.oblerel.sipcalculator.helper.ApplicationMetadata

class AnalyseActivity : BaseActivity() {
    lateinit private var mSectionsPagerAdapter: SectionsPagerAdapter
    lateinit private var mViewPager: ViewPager
    /**
     * Holds the figures both pages read, keyed by ApplicationMetadata constants; filled once in
     * onCreate.
     */
    var args: Bundle = Bundle()

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analyse)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The action bar can be null, so the up arrow is only enabled when one exists.
        if (supportActionBar != null) {
            supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mViewPager = findViewById<ViewPager>(R.id.container)
        mViewPager.setAdapter(mSectionsPagerAdapter)
        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        // setupWithViewPager takes each tab's label from getPageTitle, so the tab text and page
        // order stay in step with the adapter.
        tabLayout.setupWithViewPager(mViewPager)

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setVisibility(View.GONE)

        // A missing extra falls back to 0, false, or -1 for TYPE, so a page can get zeros rather
        // than an error.
        args.putFloat(ApplicationMetadata.AMOUNT, intent.getFloatExtra(ApplicationMetadata.AMOUNT, 0.0f))
        args.putFloat(ApplicationMetadata.RATE, intent.getFloatExtra(ApplicationMetadata.RATE, 0.0f))
        args.putFloat(ApplicationMetadata.TIME, intent.getFloatExtra(ApplicationMetadata.TIME, 0.0f))
        args.putBoolean(ApplicationMetadata.YEARLY, intent.getBooleanExtra(ApplicationMetadata.YEARLY, false))
        args.putInt(ApplicationMetadata.TYPE, intent.getIntExtra(ApplicationMetadata.TYPE, -1))
    }

    /**
     * Every menu item, including the up arrow, is handled as a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Position 0 builds the graph page; every other position builds the returns page.
            return if (position == 0) GraphFragment.newInstance(args) else ProjectedFragment.newInstance(args)
        }

        override fun getCount(): Int {
            // Must match the two titles in getPageTitle.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "Graph"
                1 -> return "Returns"
            }
            // Positions outside 0 and 1 get no title.
            return null
        }
    }
}
