/*
 * Feeds a home-screen RecyclerView that mixes a services header, news rows, ad slots and loading
 * rows, choosing each row's view type from the runtime class of the list item at that position.
 * The constructor attaches a scroll listener to a LinearLayoutManager. The listener calls the
 * registered OnLoadMoreListener once the end of the list is visible. It then raises a loading flag
 * that stays up until setLoaded is called. Holders are created per type and bound from homeList at
 * the same position, so the caller must notify the adapter after changing that list.
 */
package com.oblerel.sipcalculator.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.NativeExpressAdView
import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.app.FullNewsActivity
import com.oblerel.sipcalculator.app.RetirementCalculatorActivity
import com.oblerel.sipcalculator.app.SipCalculatorActivity
import com.oblerel.sipcalculator.app.SipPlannerActivity
import com.oblerel.sipcalculator.app.StepUpSipActivity
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import com.oblerel.sipcalculator.model.AdmobAd
import com.oblerel.sipcalculator.model.MainView
import com.oblerel.sipcalculator.model.News
import com.oblerel.sipcalculator.model.Services
import com.oblerel.sipcalculator.utils.NetworkUtil

class HomeAdapter(context: Context, homeList: List<MainView>, recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     * VIEW_TYPE_LOADING is also the code for any item that is not Services, News or AdmobAd.
     */
    private val NEWS = 1
    private val SERVICES = 0
    private val VIEW_TYPE_LOADING = 2
    private val VIEW_TYPE_AD = 3
    /**
     * True from the moment load-more fires until setLoaded is called. This stops the many scroll
     * events that follow from calling onLoadMore again while a page is still being fetched.
     */
    private var loading: Boolean = false
    private var totalItemCount: Int = 0
    private var lastVisibleItem:Int = 0
    internal var context: Context?=null
    internal var homeList: List<MainView>?=null
    internal var recyclerView: RecyclerView?=null

    private var onLoadMoreListener: OnLoadMoreListener? = null

    /**
     * The caller must call this after appending the next page. Until then no further load-more is
     * triggered.
     */
    fun setLoaded() {
        loading = false
    }

    init {

        // The listener is attached only for a LinearLayoutManager. With any other layout manager,
        // load-more never fires.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        Log.i("scrolled",""+dx+","+dy)
                        totalItemCount = linearLayoutManager.getItemCount()
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                        Log.i("items",""+totalItemCount+"----"+lastVisibleItem)
                        // Fires when the last visible index reaches the final item. For example,
                        // with 20 items and last visible index 19, 20 <= 20 holds. The flag is set
                        // even when no listener is registered, so a listener set later stays
                        // silent until setLoaded.
                        if (!loading && totalItemCount <= lastVisibleItem + 1) {
                            if(onLoadMoreListener!=null){
                                onLoadMoreListener!!.onLoadMore()
                            }
                            loading = true
                        }
                    }
                })

        }
        this.recyclerView = recyclerView
        this.context = context
        this.homeList = homeList
    }

    fun setOnLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = loadMoreListener
    }

    /**
     * Throws if homeList is null or the position is out of range, because of the !! and get.
     */
    override fun getItemViewType(position: Int): Int {
        when (homeList!!.get(position)) {
            is Services -> return SERVICES
            is News -> return NEWS
            is AdmobAd -> return VIEW_TYPE_AD
            else -> return VIEW_TYPE_LOADING
        }
    }

    /**
     * Returns null only for a viewType outside 0–3, which getItemViewType never produces.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {

        var vh: RecyclerView.ViewHolder? = null


        if (viewType == SERVICES) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.header_layout, parent, false)
            vh = ItemViewHolder(view)
        } else
            if (viewType == NEWS) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.news_list_row, parent, false)
                vh =  NewsViewHolder(view)
            }else if (viewType == VIEW_TYPE_LOADING) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false)
                return ProgressViewHolder(view)
            } else if (viewType == VIEW_TYPE_AD) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_admob, parent, false)
                vh = AdViewHolder(view)
            }
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The header's four buttons are given fresh click listeners on every bind. Each one starts
        // its calculator activity from the stored context.
        if (holder is ItemViewHolder) {
            holder.ll_sipCalculator?.setOnClickListener {
                context!!.startActivity(Intent(context, SipCalculatorActivity::class.java))
            }

            holder.ll_sipPlanner?.setOnClickListener {
                context!!.startActivity(Intent(context, SipPlannerActivity::class.java))
            }

            holder.ll_stepupSipCalculator?.setOnClickListener {
                context!!.startActivity(Intent(context, StepUpSipActivity::class.java))
            }

            holder.ll_retirementCalculator?.setOnClickListener {
                context!!.startActivity(Intent(context, RetirementCalculatorActivity::class.java))
            }
        }else
            if(holder is NewsViewHolder) {
                // This cast relies on getItemViewType having mapped this same position to NEWS, so
                // the item must be a News.
                val singleNews: News = homeList?.get(position) as News
                holder.tv_newsProvider.text = singleNews.news_provider
                holder.tv_newsHeading.text = singleNews.heading
                Glide.with(context!!).load(singleNews.image_url).into(holder.iv_newsImage)
                holder.itemView.setOnClickListener {
                    // Connectivity is checked when the row is tapped, not when it is bound. A row
                    // bound while offline therefore still opens once the network returns.
                    if (NetworkUtil.isNetworkConnected(context)) {
                        val intent = Intent(context, FullNewsActivity::class.java)
                        intent.putExtra(ApplicationMetadata.NEWS_URL, singleNews.news_url)
                        context!!.startActivity(intent)
                    } else {
                        Toast.makeText(context, "No internet connection!", Toast.LENGTH_LONG).show()
                    }
                }
            }else
                if (holder is AdViewHolder) {
                    // A new ad request is built on each bind, so a holder that is rebound after
                    // scrolling loads a new ad.
                    val request = AdRequest.Builder()
                            .build()
                    holder.adView.loadAd(request)
                }else {
                    // Every other holder is treated as a ProgressViewHolder. This holds because
                    // onCreateViewHolder builds only these four holder types.
                    val vh = holder as ProgressViewHolder
                    vh.progressBar.isIndeterminate = true
                }

    }


    override fun getItemCount(): Int {
        return homeList!!.size
    }

    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The header views are nullable, and onBindViewHolder reaches them with safe calls. If a
         * layout lacks one of these ids, that button is simply left without a listener.
         */
        var ll_sipCalculator: LinearLayout? = this.itemView.findViewById(R.id.ll_sipCalculator)
        var ll_sipPlanner: LinearLayout? = this.itemView.findViewById(R.id.ll_sipPlanner)
        var ll_stepupSipCalculator: LinearLayout? = this.itemView.findViewById(R.id.ll_stepupSipCalculator)
        var ll_retirementCalculator: LinearLayout? = this.itemView.findViewById(R.id.ll_retirementCalculator)
    }

    class NewsViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var news: News? = null
        var tv_newsHeading: TextView
        var tv_newsProvider: TextView
        var iv_newsImage: ImageView
        init {
            tv_newsHeading = v.findViewById(R.id.tv_newsHeading)
            tv_newsProvider = v.findViewById(R.id.tv_newsProvider)
            iv_newsImage = v.findViewById(R.id.iv_newsImage)
            v.setOnClickListener {

            }
        }
    }

    class ProgressViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var progressBar: ProgressBar

        init {
            progressBar = v.findViewById(R.id.progressBar1)
        }
    }

    class AdViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var adView: NativeExpressAdView

        init {
            adView = v.findViewById(R.id.admob_add_view)
        }
    }

    /**
     * Called from the scroll listener when the end of the list is reached. An implementer should
     * append items, notify the adapter and then call setLoaded.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
