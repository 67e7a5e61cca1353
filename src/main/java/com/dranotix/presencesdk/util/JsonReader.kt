/*
 * Reads a raw resource fully as text, closing the stream through use; on an IOException it prints
 * the trace and returns an empty string.
 */
package com.dranotix.presencesdk.util

import android.content.Context

import java.io.IOException

internal class JsonReader(private val context: Context) {
    fun loadJSONFromAsset(resource: Int): String {
        return try {
            context.resources.openRawResource(resource).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }
}
