/*
 * Given an item id as the first argument to execute, checks on a background thread whether a
 * private SharedPreferences string set holds it. Then, on the main thread, the view becomes
 * VISIBLE when it does and GONE otherwise.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Context
import android.os.AsyncTask
import android.view.View
import java.lang.ref.WeakReference

/**
 * Looks up off the main thread whether a media item was read, then shows the card's read overlay
 * (or hides it).
 */
class IsItemReadTask(view: View?, context: Context) : AsyncTask<String, Void, Boolean>() {
    /**
     * A weak reference, so the task does not keep a gone view alive; if the view was collected the
     * result is dropped.
     */
    private val viewRef = WeakReference(view)
    private val appContext = context.applicationContext

    override fun doInBackground(vararg params: String?): Boolean {
        // With no id the result is false, which hides the view.
        val id = params.firstOrNull() ?: return false
        // the ids that MediaActivity.markItemAsRead records
        return appContext.getSharedPreferences("media activity read items", Context.MODE_PRIVATE)
            .getStringSet("read item ids", emptySet())?.contains(id) == true
    }

    override fun onPostExecute(result: Boolean) {
        viewRef.get()?.visibility = if (result) View.VISIBLE else View.GONE
    }
}
