/*
 * Stores SDK session data on the device: most values go into one private SharedPreferences file as
 * strings, booleans or Gson JSON, while order history is written as JSON to a file in the app's
 * cache directory. Each property is a delegate, so reading it loads from storage and assigning it
 * writes back; several are created with the cache flag set. clear() resets the user-bound values
 * and then wipes a second cache class of the same simple name.
 */
package com.belrelia.sdk.core.cache

import android.content.Context
import android.content.SharedPreferences
import com.belrelia.sdk.core.api.tracking.analytics.AnalyticsManager
import com.belrelia.sdk.core.api.tracking.exceptions.ErrorReportingManager
import com.belrelia.sdk.core.models.AXSIdentity
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AccessToken
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.utils.GsonFileDelegate
import com.belrelia.sdk.core.utils.SharedPrefsDelegate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type

class CacheManager(context: Context) {

    private val prefs = context.getSharedPreferences("com.belrelia.sdk.core.shared_preferences", Context.MODE_PRIVATE)
    private val gson = Gson()

    private val ordersFile = File(context.cacheDir, "com.belrelia.sdk.core.orders.json")

    /**
     * The TypeToken keeps the generic ArrayList<User> type, which a plain class literal would
     * erase, so Gson can rebuild each list element as a User.
     */
    private var fsUsersListType: Type = object : TypeToken<ArrayList<User>>() {}.type

    var version by SharedPrefsDelegate.ofString(prefs, "axs_sdk_version", "")
    var accessToken by SharedPrefsDelegate.ofObj<AccessToken?>(prefs = prefs, key = "access_token",
        serializer = { gson.toJson(it) },
        deserializer = { with(SharedPrefsDelegate) { gson.fromJsonOrDefault<AccessToken?>(it, AccessToken::class.java) { null } } },
        defaultProvider = { null }, cache = true)
    var userProfile by SharedPrefsDelegate.ofObj<UserPreference?>(prefs = prefs, key = "user_preferences",
        serializer = { gson.toJson(it) },
        deserializer = { with(SharedPrefsDelegate) { gson.fromJsonOrDefault<UserPreference?>(it, UserPreference::class.java) { null } } },
        defaultProvider = { null }, cache = true)
    var linkedFlashUsers by SharedPrefsDelegate.ofGson<ArrayList<User>>(prefs, "flash_seat_users_key", gson, fsUsersListType, cache = true)
    var identity by SharedPrefsDelegate.ofObj<AXSIdentity?>(prefs = prefs, key = "identity",
        serializer = { gson.toJson(it) },
        deserializer = { with(SharedPrefsDelegate) { gson.fromJsonOrDefault<AXSIdentity?>(it, AXSIdentity::class.java) { null } } },
        defaultProvider = { null }, cache = true)
    var isIdentityPublished by SharedPrefsDelegate.ofBool(prefs, "identity_published", false, true)
    var linkedFlashUser by SharedPrefsDelegate.ofGson<User>(prefs, "flash_seat_user_key", gson, User::class.java, cache = true)
    /**
     * Android may delete files under cacheDir when storage runs low, so this property can come
     * back as its null default.
     */
    var orderHistory by GsonFileDelegate<AXSOrderHistory?>(gson, AXSOrderHistory::class.java, file = ordersFile, defaultValue = null, cache = true)
    /**
     * Neither this queue nor the analytics one below is reset by clear(), so their contents
     * persist across it.
     */
    var exceptions by SharedPrefsDelegate.ofGson<ErrorReportingManager.ExceptionsInfo>(prefs, "error_queue_preferences", gson, ErrorReportingManager.ExceptionsInfo::class.java)
    var analytics by SharedPrefsDelegate.ofGson<AnalyticsManager.EventsData>(prefs, "com.axssdk.cached.analytics", gson, AnalyticsManager.EventsData::class.java)

    /**
     * Version, identity and isIdentityPublished are also left untouched here.
     */
    fun clear() {
        accessToken = null
        userProfile = null
        linkedFlashUser = null
        linkedFlashUsers = null
        orderHistory = null
        // The fully qualified name is needed because that class shares the simple name
        // CacheManager with this one.
        com.belrelia.sdk.core.managers.CacheManager.getInstance().clearAllData()
    }

    companion object
}
