/*
 * Builds analytics events from page, action, label and context data plus client, OS and member
 * identifiers, then posts them asynchronously through AnalyticsApi. When a send fails, the event
 * is added to a queue kept in CacheManager. Each later successful send replays that queue,
 * removing entries one by one as their sends succeed. Collaborators come from provider lambdas, so
 * they are looked up on each use rather than captured at construction. trackState adds page and
 * user fields, logs them and forwards them as a page view.
 */
package com.belrelia.sdk.core.api.tracking.analytics

import android.util.Log
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.cache.CacheManager
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSCallback
import java.util.HashMap
import java.util.Locale

class AnalyticsManager(
    private val apiProvider: () -> AnalyticsApi,
    private val userRepositoryProvider: () -> UserRepository,
    private val sdkConfigProvider: () -> AXSSDK.Config,
    private val cacheProvider: () -> CacheManager,
) {


    /**
     * The page-view overloads pass null action and label, so those keys are left out of the event.
     */
    fun trackPageView(page: String?) {
        trackAction(page, null, null, null)
    }

    fun trackPageView(page: String?, contextData: Map<String, String>?) {
        trackAction(page, null, null, contextData)
    }

    fun trackAction(page: String?, action: String?, label: String?) {
        trackAction(page, action, label, null)
    }

    /**
     * Caller contextData is merged after the built-in keys, so a caller key that matches a
     * built-in key replaces its value.
     */
    fun trackAction(
        page: String?,
        action: String?,
        label: String?,
        contextData: Map<String, String>?
    ) {
        val postData = EventData()

        val contextDataAll: MutableMap<String, Any> = HashMap()
        val clientId = sdkConfigProvider().shortClientId.toString()
        // For example, shortClientId 42 gives "aegaxssdkmobileandroid,aegaxssdkmobileandroid42".
        postData["reportId"] = "aegaxssdkmobileandroid,aegaxssdkmobileandroid$clientId"
        contextDataAll["eVar54"] = clientId
        contextDataAll["prop32"] = clientId

        if (page != null) {
            postData["pageName"] = page
            contextDataAll["eVar1"] = page
        }

        if (action != null) {
            postData["action"] = action
        }
        if (label != null) {
            postData["label"] = label
        }

        val os = AXSSDK.identity.identity.operatingSystem
        contextDataAll["eVar30"] = os
        contextDataAll["prop30"] = os

        val flashUser = userRepositoryProvider().defaultFlashUser
        if (flashUser != null && flashUser.memberId != null) {
            // The member id is converted to a Long, so it is stored as a number while the other
            // context values are strings.
            val memberId = flashUser.memberId!!.toLong()
            contextDataAll["eVar14"] = memberId
            contextDataAll["prop11"] = memberId
        }

        if (contextData != null) {
            contextDataAll.putAll(contextData)
        }

        // contextData is sent as a nested map inside the event body.
        postData["contextData"] = contextDataAll
        val userId = UserPreference.getInstance().userId
        if (userId != null)
            postData["visitorID"] = userId
        postData["visitorID"] = AXSSDK.identity.axsAppId
        // Seconds with integer division, e.g. 1700000000999 ms becomes "1700000000".
        postData["timestamp"] = (System.currentTimeMillis() / 1000).toString()

        // A successful send triggers a replay of the queued events; a failed one adds this event
        // to the queue.
        sendAnalytics(postData).executeAsync(object : AXSCallback<Unit, AXSApiError> {
            override fun onSuccess(t: Unit, code: Int) {
                runCachedAnalytics()
            }

            override fun onError(t: AXSApiError?, code: Int) {
                addItemsToTrackingQueue(postData)
            }
        })


    }

    /**
     * The request is built inside the lambda, so apiProvider is only called when the call runs.
     */
    private fun sendAnalytics(data: HashMap<String, Any>): AXSCall<Unit, AXSApiError> {
        return AXSCall(
            requestBuilder = {
                apiProvider().sendAnalytics(data)
            }
        )
    }

    /**
     * Reads the whole cached list, appends to it and writes the whole list back.
     */
    private fun addItemsToTrackingQueue(postData: EventData) {
        val trackingList = getSavedTrackingQueues()
        trackingList.add(postData)
        saveTrackingQueues(trackingList)
    }

    /**
     * Queued entries without pageName or visitorID are removed through the iterator. That removal
     * is only persisted when a later resend succeeds and saves the list. Each other entry is
     * resent, and on success it is removed and the list is saved again.
     */
    private fun runCachedAnalytics() {
        val trackingList = getSavedTrackingQueues()

        val iterator = trackingList.iterator()
        while (iterator.hasNext()) {
            val trackingObject = iterator.next()
            if (trackingObject.containsKey("pageName") && trackingObject.containsKey("visitorID")) {
                sendAnalytics(trackingObject).executeAsync(object : AXSCallback<Unit, AXSApiError> {
                    override fun onSuccess(t: Unit, code: Int) {
                        trackingList.remove(trackingObject)
                        saveTrackingQueues(trackingList)
                    }

                    override fun onError(t: AXSApiError?, code: Int) {

                    }
                })
            } else {
                iterator.remove()
            }
        }
    }

    private fun getSavedTrackingQueues(): EventsData {
        // An empty cache gives a new empty list, so callers can always add to the result.
        return cacheProvider().analytics ?: EventsData()
    }

    private fun saveTrackingQueues(trackingList: EventsData?) {
        cacheProvider().analytics = trackingList
    }

    @Suppress("unused")
    class EventData : HashMap<String, Any>()

    @Suppress("unused")
    class EventsData : java.util.ArrayList<EventData>()

    fun trackAction(action: String, contextData: Map<String, String>? = HashMap()) {
        /**
         * The map passed to printContextData is new and empty, so the debug log holds only the
         * ACTION line.
         */
        val loggedData: MutableMap<String, String> = HashMap()
        Log.d("ANALYTICS", printContextData(action, loggedData))
    }

    fun trackState(
        page: String,
        pageType: String,
        contextDataAll: MutableMap<String, String> = HashMap()
    ) {
        // The caller's map is changed in place and then passed to trackPageView, so these keys end
        // up under contextData. The three page-type keys all take the value pageType.
        contextDataAll["page.name:"] = page
        contextDataAll["page.siteSection:"] = pageType
        contextDataAll["page.contentType:"] = pageType
        contextDataAll["page.type:"] = pageType
        val defaultLocale = Locale.getDefault().displayLanguage
        contextDataAll["user.language"] = defaultLocale
        val config = AXSSDK.identity
        val operatingSystem = config.identity.operatingSystem
        contextDataAll["user.operationSystem"] = operatingSystem
        val userPreference = UserPreference.getInstance()

        if (userPreference != null) {
            val userId = userPreference.userId
            if (userId != null) contextDataAll["user.ID"] = userId
            val isLoggedIn = userPreference.isUserLoggedIn
            // The logged-in flag becomes one of two fixed strings.
            contextDataAll["user.loggedInStatus"] =
                if (isLoggedIn) "logged in" else "not logged in"
            if (userPreference.location != null) {
                val cityName = userPreference.location.city
                if (cityName != null) contextDataAll["user.city"] = cityName
                val areaCode = userPreference.location.areaCode
                if (areaCode != null) contextDataAll["user.region"] = areaCode
            }
        }
        Log.d("ANALYTICS", printContextData(page, contextDataAll))
        trackPageView(page, contextDataAll)
    }

    fun clearCache() {
        // Writing null clears the queue; the next read returns a new empty list.
        saveTrackingQueues(null);
    }


    companion object {
        private fun printContextData(action: String, contextData: Map<String, String>?): String {
            val builder = StringBuilder()
            builder.append("ACTION").append(": ").append(action).append("\n")
            contextData?.let {
                val keys: Set<String> = it.keys
                for (key in keys) {
                    if (it[key] != null) {
                        val value = it[key]
                        builder.append("{")
                        builder.append(key).append(":").append(value)
                        builder.append("}")
                        builder.append("\n")
                    }
                }
            }
            return "@@@contextData: $builder"
        }
    }

}
