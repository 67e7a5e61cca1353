/*
 * Talks to the sign-in server's profile endpoints for the profile form card. Every request goes
 * through ProfileApi, which builds the URL with the shared query parameters and app id, adds the
 * default headers and any cached access ticket, and runs the call on OkHttp's cached client,
 * returning the body only on a successful status. The suspend methods of
 * CardSSOFormH16NetworkHelper switch to Dispatchers.IO and turn failures into false or null, while
 * the two top-level functions block the calling thread. CountryData and StateData are the Gson
 * shapes of the country and state lists.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/** The countries a profile address may have. */
class CountryData {
    /**
     * Every property has a default, so Gson can use the no-argument constructor, and a key missing
     * from the JSON leaves "" or an empty list instead of null.
     */
    class Country {
        var countryID: String = ""
        var countryName: String = ""
    }

    class Entry {
        var country: Country = Country()
    }

    var countries: List<Entry> = ArrayList()
}

/** The states of a country. */
class StateData {
    class State {
        var stateAbbreviation: String = ""
        var stateName: String = ""
    }

    var states: List<State> = ArrayList()
}

/** Paths of the member profile API on the sign-in server. */
internal object ProfileApi {
    const val SEGMENT = "profile/segment/"
    const val COUNTRIES = "profile/countries"
    const val STATES = "profile/states"
    const val IMAGE = "profile/image/"

    /**
     * The path is appended to the base URL first; the shared parameters and app_id are then added
     * as query parameters.
     */
    fun url(path: String): String = ConnectionFactory.addQueryParameters(
        BelravelAccountManager.YC_AUTH_BASE_URL + path, ConnectionFactory.DEFAULT_PARAMETERS + mapOf("app_id" to Config.APP_ID)
    )

    fun request(path: String): Request.Builder {
        val builder = Request.Builder()
            .headers(ConnectionFactory.DEFAULT_HEADERS.toHeaders())
            .addHeader("Accept", "application/json")
            .url(url(path))
        // Without a cached ticket the request is still sent, just without the ticket header.
        BelravelAccountManager.getCachedAccessTicket()?.let { builder.addHeader("X-BelraVel-Ticket", it) }
        return builder
    }

    /** The answer's body when successful, else null. */
    fun execute(request: Request): String? =
        OkConnectionFactory.getCachedClient().newCall(request).execute().use { response ->
            if (response.isSuccessful) response.body?.string() else {
                // Only a successful answer has its body read; use closes the response either way,
                // and network exceptions from execute propagate to the callers, which catch them.
                DLog.w("ProfileApi", "${request.url} answered ${response.code}")
                null
            }
        }

    /**
     * A fresh Gson is created per call; a null value serialises to the JSON null.
     */
    fun jsonBody(value: Any?): RequestBody = Gson().toJson(value).toRequestBody("application/json".toMediaType())
}

/**
 * Reads and writes the member's profile for the profile form card (H16), by profile segment, and
 * loads the country and state lists of its address fields.
 */
class CardSSOFormH16NetworkHelper(private val coroutineScope: CoroutineScope) {

    /**
     * The stored values of the form's fields: each read segment is fetched and the values of its
     * keys kept (values of nested address keys included), by profile key.
     */
    suspend fun getProfile(fieldList: List<InfoGateFieldData>, readSegmentMap: Map<String, List<String>>): Map<String, String> =
        withContext(Dispatchers.IO) {
            // Segments are read one after another; a key present in two segments keeps the value
            // from the segment read last.
            val profile = HashMap<String, String>()
            readSegmentMap.forEach { (segment, keys) ->
                // the segment as the sign-in server gives it (the account manager's profile answer)
                val stored = ProfileSegmentMethod(segment).execute().resource ?: return@forEach
                // A key the segment lacks, or one with a null value, is simply absent from the
                // map; a segment with no resource is skipped entirely.
                keys.forEach { key -> stored.get(key)?.value?.let { profile[key] = it } }
            }
            DLog.v("CardSSOFormH16NetworkHelper", "Profile read for ${fieldList.size} fields: ${profile.keys}")
            profile
        }

    /** Saves the values of one segment; true when the server took them. */
    suspend fun saveProfile(segment: String, fields: ArrayList<KeyValuePair<String>>): Boolean =
        withContext(Dispatchers.IO) {
            try {
                // Success means a non-null body; a non-successful status and any exception both
                // give false.
                ProfileApi.execute(ProfileApi.request(ProfileApi.SEGMENT + segment).post(ProfileApi.jsonBody(fields)).build()) != null
            } catch (e: Exception) {
                DLog.e("CardSSOFormH16NetworkHelper", "Saving segment $segment failed", e)
                false
            }
        }

    suspend fun getCountryList(context: Context): CountryData? = withContext(Dispatchers.IO) {
        try {
            // Null when the call fails, when the status isn't successful, or when the body doesn't
            // parse as CountryData.
            ProfileApi.execute(ProfileApi.request(ProfileApi.COUNTRIES).get().build())?.let {
                Gson().fromJson(it, CountryData::class.java)
            }
        } catch (e: Exception) {
            DLog.e("CardSSOFormH16NetworkHelper", "Country list failed", e)
            null
        }
    }

    suspend fun getStateList(country: String, context: Context): StateData? = withContext(Dispatchers.IO) {
        try {
            // The country is appended to the path as a query string before url adds the shared
            // parameters.
            ProfileApi.execute(ProfileApi.request(ProfileApi.STATES + "?country=" + country).get().build())?.let {
                Gson().fromJson(it, StateData::class.java)
            }
        } catch (e: Exception) {
            DLog.e("CardSSOFormH16NetworkHelper", "State list failed", e)
            null
        }
    }
}

/**
 * Uploads a profile photo to a segment; answers the URL of the stored image, or null.
 */
fun uploadImageBody(segment: String, file: File): String? {
    return try {
        // The file is sent as image/jpeg whatever it contains.
        val body = file.asRequestBody("image/jpeg".toMediaType())
        // Blocking: OkHttp's execute runs on the calling thread, so this must run on a background
        // thread; on Android's main thread the network call throws, and the catch returns null.
        ProfileApi.execute(ProfileApi.request(ProfileApi.IMAGE + segment).post(body).build())?.let { answer ->
            val json = JsonParser.parseString(answer)
            // An object with a "url" key gives that value, and a bare JSON string gives itself,
            // e.g. {"url":"x"} and "x" both give x; any other answer gives null.
            when {
                json.isJsonObject && json.asJsonObject.has("url") -> json.asJsonObject.get("url").asString
                json.isJsonPrimitive -> json.asString
                else -> null
            }
        }
    } catch (e: Exception) {
        DLog.e("UserProfileImage", "Upload failed", e)
        null
    }
}

/**
 * Saves profile values (e.g. the new photo URL) to a segment; answers the server's answer, or
 * null when it failed.
 */
fun saveProfileImageBody(segment: String, fields: ArrayList<KeyValuePair<*>>?): Any? {
    return try {
        // Null fields are sent as an empty JSON array; the answer's body string is returned
        // unchanged.
        ProfileApi.execute(ProfileApi.request(ProfileApi.SEGMENT + segment).post(ProfileApi.jsonBody(fields ?: ArrayList<Any>())).build())
    } catch (e: Exception) {
        DLog.e("UserProfileImage", "Saving the photo failed", e)
        null
    }
}
