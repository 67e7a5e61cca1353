package com.belravel.nba.mobile.personalizedjersey

import android.content.Context
import android.content.SharedPreferences

import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.application.ApplicationContextHolder

/**
 * The signed-in fan's personalized jersey: the ticket its API calls carry, and the template, name
 * and number the fan last saved (kept on the device).
 */
class PersonalizedJerseyManager private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("personalized jersey", Context.MODE_PRIVATE)

    /** The signed-in user's access ticket, or null when signed out. */
    val ticket: String?
        get() = BelravelAccountManager.getCachedAccessTicket()?.takeIf { it.isNotEmpty() }

    fun getSelectedSwatchId(): String? = prefs.getString(KEY_SWATCH_ID, null)

    fun getSelectedName(): String? = prefs.getString(KEY_NAME, null)

    fun getSelectedNumber(): String? = prefs.getString(KEY_NUMBER, null)

    fun getSelectedImageUrl(): String? = prefs.getString(KEY_IMAGE_URL, null)

    fun saveSelectedJersey(swatchId: String, name: String, number: String, imageUrl: String) {
        prefs.edit()
            .putString(KEY_SWATCH_ID, swatchId)
            .putString(KEY_NAME, name)
            .putString(KEY_NUMBER, number)
            .putString(KEY_IMAGE_URL, imageUrl)
            .apply()
    }

    companion object {
        private const val KEY_SWATCH_ID = "swatch id"
        private const val KEY_NAME = "name"
        private const val KEY_NUMBER = "number"
        private const val KEY_IMAGE_URL = "image url"

        private var instance: PersonalizedJerseyManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PersonalizedJerseyManager? {
            if (instance == null) {
                instance = PersonalizedJerseyManager(ApplicationContextHolder.get())
            }
            return instance
        }
    }
}
