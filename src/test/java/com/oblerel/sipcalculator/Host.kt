package com.oblerel.sipcalculator

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import newsserver.NewsServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** The news server stand-in, on this machine, for the tests of one sandbox. */
val newsServer by lazy { NewsServer(0, Path.of("stubs/news-server/news.tsv")) }

/**
 * Does the host's part before an app starts: the VM names itself as Android's does (Retrofit
 * then hands its callbacks to the main looper), and SIPService is pointed at [endpoint].
 */
fun host(endpoint: String = "http://127.0.0.1:${newsServer.port()}/") {
    System.setProperty("java.vm.name", "Dalvik")
    System.setProperty("news.endpoint", endpoint)
}

/** Runs what is due on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds, for up to ten seconds, and returns [done]'s last answer. */
fun runLooperUntil(done: () -> Boolean): Boolean {
    for (i in 0 until 200) {
        idle()
        if (done()) return true
        Thread.sleep(50)
    }
    return done()
}

/** Takes the network away, as airplane mode would. */
fun goOffline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).setActiveNetworkInfo(null)
}

/** The texts of [view] and of the views in it, in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** An address on this machine where no server listens. */
fun closedEndpoint() = "http://127.0.0.1:" + NewsServer(0, Path.of("stubs/news-server/news.tsv")).apply { stop() }.port() + "/"
