/*
 * A page cache on disk under the app's cache directory. One function maps a URL to its file. The
 * other downloads the URL on a new thread and writes the response body to that file.
 */
package com.belravel.nba.mobile.web

import android.content.Context
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.DLog
import okhttp3.Request
import java.io.File

/**
 * Pages saved on the device so that they open at once and offline (e.g. the sign-on gate page).
 */
private const val CACHE_DIR = "website_cache"

/** The file a page of this URL is saved in. */
fun String.cachedUrlFile(context: Context): File =
    File(File(context.cacheDir, CACHE_DIR), Integer.toHexString(this.hashCode()) + ".html")

/** Downloads the page at this URL, off the main thread, and saves it in the page cache. */
fun String.saveUrlDataToFile(context: Context) {
    val url = this
    val file = url.cachedUrlFile(context)
    // A plain new thread per call, so the caller returns at once.
    Thread {
        try {
            OkConnectionFactory.getOkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // A failed status or missing body leaves any earlier saved copy as it was.
                if (response.isSuccessful && body != null) {
                    // The cache folder is created on the first save.
                    file.parentFile?.mkdirs()
                    // The whole body is read into memory, then written over any old file.
                    file.writeBytes(body.bytes())
                    DLog.v("WebCache", "Saved $url")
                }
            }
        } catch (e: Exception) {
            // Network and file errors are only logged, so the caller never sees a failure.
            DLog.v("WebCache", "Failed to save $url: $e")
        }
    }.start()
}
