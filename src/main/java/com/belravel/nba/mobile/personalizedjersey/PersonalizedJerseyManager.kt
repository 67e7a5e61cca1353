/*
 * Stores the chosen jersey in a private SharedPreferences file and keeps the access ticket in
 * memory, behind a single instance that init creates. init must run before getInstance returns
 * anything. The getters read the preferences on every call and answer null until
 * saveSelectedJersey has run. refreshTicket replaces the ticket after the API has refused it.
 */
package com.belravel.nba.mobile.personalizedjersey

import android.content.Context
import android.content.SharedPreferences
import com.belravel.nba.mobile.accounts.BelravelAccountManager

/**
 * Keeps the member's personalized jersey choice (design, name, number, image) and the ticket the
 * jersey API is called with. Available after [init].
 */
class PersonalizedJerseyManager private constructor(context: Context) {
    /**
     * Uses the application context so that the long-lived instance holds no reference to an
     * activity.
     */
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The signed-in account's ticket (null when signed out). */
    var ticket: String? = BelravelAccountManager.getCachedAccessTicket()

    fun getSelectedSwatchId(): String? = prefs.getString(KEY_SWATCH, null)
    fun getSelectedName(): String? = prefs.getString(KEY_NAME, null)
    fun getSelectedNumber(): String? = prefs.getString(KEY_NUMBER, null)
    fun getSelectedImageUrl(): String? = prefs.getString(KEY_IMAGE, null)

    /**
     * The four values are written together in one edit. apply updates memory at once and writes to
     * disk in the background.
     */
    fun saveSelectedJersey(swatchId: String, name: String, number: String, imageUrl: String) {
        prefs.edit()
            .putString(KEY_SWATCH, swatchId)
            .putString(KEY_NAME, name)
            .putString(KEY_NUMBER, number)
            .putString(KEY_IMAGE, imageUrl)
            .apply()
    }

    companion object {
        private const val PREFS = "personalized jersey"
        private const val KEY_SWATCH = "swatch id"
        private const val KEY_NAME = "name"
        private const val KEY_NUMBER = "number"
        private const val KEY_IMAGE = "image url"

        @Volatile
        private var instance: PersonalizedJerseyManager? = null

        @JvmStatic
        fun init(context: Context) {
            // Only the first call creates the instance; later calls keep it, whatever context they
            // pass.
            if (instance == null) instance = PersonalizedJerseyManager(context)
        }

        @JvmStatic
        fun getInstance(): PersonalizedJerseyManager? = instance
    }
}
