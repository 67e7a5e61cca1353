/*
 * Loads the bundled country list lazily: nothing is read until the returned Single is subscribed,
 * and each subscription reads and parses the asset again.
 */
package com.selrorel.core.datastore

import android.content.Context
import com.selrorel.core.di.ForApplication
import com.selrorel.core.extensions.getTextFromAsset
import com.selrorel.core.model.entity.server.country.CountryResult
import com.selrorel.core.repository.country.ICountryDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import javax.inject.Inject

/**
 * Reads the country list (name, code, phone code, flag) from the JSON asset shipped with the SDK.
 */
class CountryDataStore @Inject constructor(@ForApplication private val context: Context) : ICountryDataStore {

    companion object {
        const val COUNTRIES_ASSET = "fsof_sdk_countries.json"
    }

    override fun getCountryList(): Single<List<CountryResult>> = Single.fromCallable {
        // An unreadable asset becomes an IllegalStateException, which reaches subscribers as
        // onError.
        val json = context.assets.getTextFromAsset(COUNTRIES_ASSET)
            ?: throw IllegalStateException("Can't read $COUNTRIES_ASSET")
        // The anonymous TypeToken subclass keeps the generic element type that Gson needs to build
        // CountryResult items.
        val type = object : TypeToken<List<CountryResult>>() {}.type
        Gson().fromJson<List<CountryResult>>(json, type)
    }
}
