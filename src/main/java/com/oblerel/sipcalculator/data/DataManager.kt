/*
 * Fetches news pages over the network and hands every outcome to one registered listener. getNews
 * checks connectivity first, then enqueues an asynchronous SIPService call. Whichever callback
 * fires, the listener gets either the parsed ServiceResponse, when the body exists and its status
 * equals the success status, or a newly built empty ServiceResponse. The listener has to be set
 * before getNews, because results that arrive while it is null are dropped.
 */
package com.oblerel.sipcalculator.data

import android.content.Context
import android.util.Log

import com.oblerel.sipcalculator.data.local.ServiceResponse
import com.oblerel.sipcalculator.data.remote.SIPService
import com.oblerel.sipcalculator.helper.ApplicationMetadata
import com.oblerel.sipcalculator.utils.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads news from the remote [SIPService] and reports the result to an
 * [OnDataLoadedListener]. An empty [ServiceResponse] is reported when there is
 * no network, the request fails or the response is not successful.
 */
class DataManager(private val context: Context) {

    /**
     * Only one listener is held, and each setOnDataLoadedListener call replaces the previous one.
     */
    private var dataLoadedListener: OnDataLoadedListener? = null
    private val mApiService: SIPService = SIPService.Factory.makeFairRepairService(context)
    private val TAG = DataManager::class.java.simpleName
    interface OnDataLoadedListener {
        fun dataLoaded(serviceResponse: ServiceResponse)
    }

    fun setOnDataLoadedListener(dataLoadedListener: OnDataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener
    }

    /**
     * Returns at once. With no connection the listener is called before returning; otherwise it is
     * called later from a Retrofit callback.
     */
    fun getNews(type: String, page: String) {

        if (!NetworkUtil.isNetworkConnected(context)) {
            if (dataLoadedListener != null)
                dataLoadedListener?.dataLoaded(ServiceResponse())
            return
        }


        val call: Call<ServiceResponse> = mApiService.getNews(type, page)

        call.enqueue(object : Callback<ServiceResponse> {
            override fun onResponse(call: Call<ServiceResponse>, response: Response<ServiceResponse>) {
                // Retrofit gives a null body for non-2xx HTTP responses, which leads to the
                // empty-response branch below.
                val serviceResponse: ServiceResponse? = response.body()
                if (serviceResponse != null) {
                    val status = serviceResponse.status
                    Log.i(TAG, "response status " + status)
                    // A 2xx reply can still carry a non-success status in its JSON, so any status
                    // other than SUCCESS_RESPONSE_STATUS yields an empty response.
                    if (status == ApplicationMetadata.SUCCESS_RESPONSE_STATUS) {
                        if (dataLoadedListener != null) {
                            Log.i(TAG, "news loaded, status " + status)
                            dataLoadedListener?.dataLoaded(serviceResponse)
                        }


                    } else {
                        if (dataLoadedListener != null)
                            dataLoadedListener?.dataLoaded(ServiceResponse())
                    }
                } else {
                    if (dataLoadedListener != null)
                        dataLoadedListener?.dataLoaded(ServiceResponse())
                }
            }

            // Covers network and body-conversion errors. The Throwable is not passed on, so a
            // listener cannot tell this case apart from having no network.
            override fun onFailure(call: Call<ServiceResponse>, t: Throwable) {
                if (dataLoadedListener != null)
                    dataLoadedListener?.dataLoaded(ServiceResponse())
            }
        })

    }
}
