/*
 * Declares the news endpoint as a Retrofit interface and builds its implementation.
 * Factory.makeFairRepairService builds an OkHttp client that logs full request and response
 * bodies, adds a Gson converter with a fixed date pattern, and uses the base URL that ENDPOINT
 * returns at build time.
 */
package com.oblerel.sipcalculator.data.remote

import android.content.Context

import com.google.gson.GsonBuilder
import com.oblerel.sipcalculator.data.local.ServiceResponse

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SIPService {

    /**
     * Sends type and page as form fields in a POST body, and the Gson converter parses the JSON
     * reply into ServiceResponse.
     */
    @FormUrlEncoded
    @POST("news.php")
    fun getNews(@Field("type") type: String,
                @Field("page") page: String): Call<ServiceResponse>

    object Factory {
        fun makeFairRepairService(context: Context): SIPService {
            val logging = HttpLoggingInterceptor()
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logging)
            val gson = GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .create()

            val retrofit = Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            return retrofit.create(SIPService::class.java)
        }

    }

    companion object {
        /**
         * This is a getter, so the news.endpoint system property is read again on each access,
         * with a built-in default when the property is unset.
         */
        val ENDPOINT: String get() = System.getProperty("news.endpoint", "https://www.newsfeed.example/api/")
    }
}
