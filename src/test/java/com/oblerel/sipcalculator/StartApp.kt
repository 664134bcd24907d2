package com.oblerel.sipcalculator

import android.content.Intent
import android.support.v7.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity against the news
 * server at -Dnews.endpoint (the README's port 8080 by default), and prints the home screen's
 * rows before and after one scroll to the end. Not a test: the README says how to run it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        host(System.getProperty("news.endpoint", "http://127.0.0.1:8080/"))
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_news)
        var shown = 0
        for (scroll in 0..1) {
            // the page is in once more rows than the loading row came
            runLooperUntil { list.adapter!!.itemCount > shown + 2 }
            val adapter = list.adapter!!
            for (position in shown until adapter.itemCount) {
                val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
                adapter.bindViewHolder(holder, position)
                val row = texts(holder.itemView).joinToString(" | ").replace('\n', ' ')
                println("row $position: " + row.ifEmpty { if (holder.itemViewType == 3) "(ad)" else "(loading)" })
            }
            shown = list.adapter!!.itemCount
            list.scrollToPosition(shown - 1)
        }
    }
}
