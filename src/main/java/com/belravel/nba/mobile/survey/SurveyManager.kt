/*
 * Keeps, in a private preferences file, the set of survey ids the member has answered. There is
 * one app-wide instance on the application context. init must run before getInstance, which
 * returns null until then, and later init calls keep the first instance.
 */
package com.belravel.nba.mobile.survey

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers which surveys the member answered. Available after [init].
 */
class SurveyManager private constructor(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun addFeedbacktoPrefs(feedbackId: String) {
        // The stored set is copied before adding because the set returned by getStringSet must not
        // be modified. Adding an id that is already there leaves the set unchanged.
        val answered = HashSet(prefs.getStringSet(KEY_ANSWERED, emptySet()) ?: emptySet())
        answered.add(feedbackId)
        prefs.edit().putStringSet(KEY_ANSWERED, answered).apply()
    }

    fun isFeedbackAnswered(feedbackId: String): Boolean =
        prefs.getStringSet(KEY_ANSWERED, emptySet())?.contains(feedbackId) == true

    companion object {
        private const val PREFS = "survey"
        private const val KEY_ANSWERED = "answered feedback ids"

        @Volatile
        private var instance: SurveyManager? = null

        @JvmStatic
        fun init(context: Context) {
            if (instance == null) instance = SurveyManager(context)
        }

        @JvmStatic
        fun getInstance(): SurveyManager? = instance
    }
}
