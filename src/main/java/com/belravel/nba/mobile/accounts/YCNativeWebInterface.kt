/*
 * Bridges a web page in a WebView to native account, analytics and device features. The page's
 * script calls the @JavascriptInterface methods. Most of them read state from
 * BelravelAccountManager or AnalyticsManager. They answer by loading a javascript: URL that calls
 * a named page function, always on the activity's UI thread and with every argument passed through
 * jsEscape. Sign-in flows launched through SSOManager report completion over RxBus. The bridge
 * subscribes for one event before launching a flow and forwards the result to the page.
 * Ticket-storing and state calls are handed to task objects that are given this interface.
 */
package com.belravel.nba.mobile.accounts

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.bus.events.AuthFlowCompleteEvent
import com.belravel.common.android.bus.events.ThirdPartyWebLoginEvent
import com.belravel.common.android.interfaces.SSOGateListener
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.Tokenizer
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.accounts.data.ProfileValue
import com.belravel.nba.mobile.accounts.events.UserSSOEvent
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import rx.Subscription

/**
 * Both references are nullable vars, and every use goes through ?. so calls made after they are
 * set to null do nothing.
 */
open class YCNativeWebInterface(var activityRef: Activity?, var webView: WebView?) {
    /**
     * Built once with the activity held at construction, so reassigning activityRef later does not
     * change the activity this manager was given.
     */
    private val ssoManager: SSOManager = SSOManager(activityRef, null)

    /**
     * Methods called from WebView
     */

    /**
     * Returns valid ticket for SSO if the user has logged in, or blank if not
     */
    @JavascriptInterface
    fun getAppValidTicket() {
        DLog.v("Web|SSO", "Calling getAppValidTicket()")
        // A signed-out user still gets a callback, with two empty strings in place of ticket and
        // expiration.
        if (BelravelAccountManager.isUserAuthenticated()) {
            val ticket = BelravelAccountManager.getCachedAccessTicket()
            val expiration = BelravelAccountManager.getAccessTicketExpiration()

            setValidTicket(ticket, expiration)
        } else {
            setValidTicket("", "")
        }
    }

    private fun setValidTicket(authTicketInfo: AuthTicketInfo) {
        // Android invokes @JavascriptInterface methods on a background thread, while WebView calls
        // such as loadUrl must run on the UI thread, hence the hop.
        activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:setHubValidTicket('${jsEscape(authTicketInfo.ticket.toString())}','${jsEscape(authTicketInfo.expiration_abs_millis.toString())}')")
        }
    }

    private fun jsEscape(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' || c == ' ' || c == '.' || c == ',' || c == '_' || c == '-' || c == ':') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.toString()
    }

    private fun setValidTicket(ticket: String, expiration: String) {
        DLog.v("Web|SSO", "Passing SSO ticket to Web  via setValidTicket(): \nExpires: $expiration")
                activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:setHubValidTicket('${jsEscape(ticket)}','${jsEscape(expiration)}')")
        }
    }

    /**
     * Logout current user
     */
    @JavascriptInterface
    fun logoutUser() {
        DLog.v("Web|SSO", "Calling logoutUser()")
        // Logout runs synchronously before the login prompt, so the prompt appears with the
        // session already cleared.
        BelravelAccountManager.logoutSync(activityRef)
        BelravelAccountManager.promptUserLogin("Login", "Please login to access the feature")
    }

    /**
     * Get all profile data, filtered by some fields
     * @param csv comma seperated list of fields
     */
    @JavascriptInterface
    fun getProfileFields(csv: String) {
        DLog.v("Web|SSO", "Calling getBasicUserProfile in Web with fields $csv")
        val profile: ProfileData = BelravelAccountManager.getStoredUserProfile()
        // Each comma-separated token becomes a key in the result. A repeated token just writes the
        // same key twice.
        val tok = Tokenizer.tokenizeString(csv, ",")

        val profilePairs: MutableMap<String, String> = HashMap()
        for (prop in tok) {
            DLog.v("Web|SSO", "looking fro profile value $prop")
            // Unknown fields are not dropped. For "firstName,nickname" with no nickname stored,
            // the page gets {"nickname":"","firstName":"..."}.
            val data: ProfileValue = profile.get(prop) ?: ProfileValue("", "")
            profilePairs[prop] = data.value
        }

        val gson = Gson()
        val propsJson = gson.toJson(profilePairs)
        DLog.v("Web|SSO", "Passing in profile data to Web: $propsJson")
        setProfileFields(propsJson)
    }

    private fun setProfileFields(json: String) {
        DLog.v("Web|SSO", "Setting user profile name: $json")
        activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:setProfileFields('${jsEscape(json)}')")
        }
    }

    /**
     * Launch an in-app feature using a resolvable URI
     * @param uri feature uri
     */
    @JavascriptInterface
    fun launchFeature(uri: String) {
        // An empty URI is ignored without logging or a callback.
        if (uri.isNotEmpty()) {
            DLog.v("Web|SSO", "Calling launchFeature() in Web for uri: $uri")
                val ycUrl = YCUrl(uri)
                activityRef?.runOnUiThread {
                    // Resolution happens on the UI thread because it may start activities or
                    // change views.
                    YCUrlResolver.get().resolveUrl(ycUrl, activityRef)
                }
        }
    }


    /**
     * Create a native alert
     * @param title the title of the alert
     * @param message the body of the alert
     */
    @JavascriptInterface
    fun nativeAlert(title: String, message: String) {
        if (activityRef == null) return
        DLog.v("Web|SSO", "Calling nativeAlert() in SSO: $title : $message")
        
        // The builder is configured on the calling bridge thread. Only create() and show() run on
        // the UI thread.
        val builder = AlertDialog.Builder(activityRef)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton("OK",null)
        
        activityRef?.runOnUiThread {
            try {
                builder.create().show()
            } catch (ignored: WindowManager.BadTokenException) {
            }
        }
    }

    @JavascriptInterface
    fun ycAnalyticsTrackCustomWithResource(typeMajor: String, typeMinor: String, resourceMajor: String, resourceMinor: String) {
        DLog.v("Web|SSO", "Tracking analytics in SSO Web: Type Major: $typeMajor Type Minor: $typeMinor Resource Major: $resourceMajor Resource Minor: $resourceMinor")
        AnalyticsManager.registerAction(typeMajor, typeMinor, resourceMajor, resourceMinor);
    }

    @JavascriptInterface
    fun getAppSegmentationToken() {
        if (BelravelAccountManager.getSegmentationToken() != null) {
            DLog.v("Web|SSO", "Sending segmentation token to Web" )
            val segToken = BelravelAccountManager.getSegmentationToken()
            // The expiration sent is the sum of the two token fields as a decimal string:
            // issueTime 1000 and refreshInterval 500 give "1500". When no token exists, the page
            // gets no callback.
            val exp = (segToken.issueTime + segToken.refreshInterval).toString()
            val tokStr = segToken.token
            setSegmentationToken(tokStr, exp)
        }
    }


    @JavascriptInterface
    open fun ycVibrate() {
        if (activityRef != null) {
            val v = activityRef!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            // Vibrate for 6 seconds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later take a VibrationEffect. Older releases use the long-duration
                // overload, and both vibrate for 6000 ms.
                v.vibrate(VibrationEffect.createOneShot(6000, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                v.vibrate(6000);
            }
        }
    }

    private fun setSegmentationToken(ticket: String, expiration: String) {
        DLog.v("Web|SSO", "Passing segmentation token to Web  via setSegmentationToken(): \nExpires: $expiration")
                activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:setSegmentationToken('${jsEscape(ticket)}','${jsEscape(expiration)}')")
        }
    }

    @JavascriptInterface
    fun ycGetDeviceID() {
        DLog.v("Web|SSO", "Sending device id to Web" )
        // The advertising ID is sent only when non-empty. Otherwise setDeviceID is never called
        // back.
        if (!TextUtils.isEmpty(AnalyticsManager.advertisingId)) {
            ycSetDeviceID(AnalyticsManager.advertisingId)
        }
    }

    private fun ycSetDeviceID(deviceId: String) {
        DLog.v("Web|SSO", "Passing device id to Web  via ycSetDeviceID(): $deviceId")
                activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:ycSetDeviceID('${jsEscape(deviceId)}')")
        }
    }

    /*
     * FOB HUB
     */

    @JavascriptInterface
    fun YL_STORE_TICKET(yinzID: String,
                        accountCreated: Boolean,
                        yticket: String,
                        yvalidSpan: String,
                        lticket: String,
                        lvalidSpan: String) {
        DLog.v("Web|SSO", "Calling YL_STORE_TICKET() in SSO Web" )
        // The ticket arguments go to the task in a different order from this method's parameters,
        // with yticket and yvalidSpan first.
        val task = YLStoreTicketTask(yticket, yvalidSpan, yinzID, accountCreated, lticket, lvalidSpan, this)
        task.start()
    }

    /*
     * SSO LIGHT
     */
    @JavascriptInterface
    fun ycSSOStoreTicket( yinzID: String?,
                          accountCreated: Boolean,
                          yticket: String?,
                          yvalidSpan: String?,
                          lticket: String?,
                          lvalidSpan: String?) {
        DLog.v("Web|SSO", "Calling ycSSOStoreTicket() in SSO Web" )
        val task = YcSSOStoreTicketTask(yticket, yvalidSpan, yinzID, accountCreated, lticket, lvalidSpan, this)
        task.start()
    }

    @JavascriptInterface
    fun ycSSOThirdParty(type: String) {
        DLog.v("Web|SSO", "Launch third party SSO Flow" )
        ssoManager?.let {
            activityRef?.let { actRef ->
                var subscription: Subscription? = null
                // The subscription is registered before the workflow is launched, so a completion
                // event posted during the launch is not missed.
                subscription = RxBus.getInstance()
                            .register(AuthFlowCompleteEvent::class.java) { event ->
                                if (event.success) {
                                    val jsonObject = JsonObject()
                                    jsonObject.addProperty("ticket", BelravelAccountManager.getCachedAccessTicket())
                                    jsonObject.addProperty("expireTime", BelravelAccountManager.getAccessTicketExpiration())
                                    jsonObject.addProperty("yinzId", BelravelAccountManager.getYinzId())
                                    setWebAuthInfo(type, jsonObject)
                                } else {
                                    // Passing null makes the page receive the literal text "null"
                                    // as its second argument, because Kotlin's toString on a null
                                    // reference yields "null".
                                    setWebAuthInfo(type, null)
                                }
                                // The handler removes itself after the first event, so each launch
                                // produces at most one ycSSOThirdPartyCallback.
                                if(subscription?.isUnsubscribed  == false) {
                                    subscription?.unsubscribe()
                                }
                            }
                ssoManager.launchSSOWorkflow(type, null)
            }
        }
    }

    private fun setWebAuthInfo(type: String, jsonObject: JsonObject?) {
        DLog.v("Web|SSO", "Set third party SSO ticket in web for type: $type" )
        activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:ycSSOThirdPartyCallback('${jsEscape(type)}','${jsEscape(jsonObject.toString())}')")
        }
    }

    @JavascriptInterface
    fun ycSSOAuthFinished(success: Boolean) {
        DLog.v("Web|SSO", "Finish auth flow" )
        // The event is posted with an empty first argument and the page's success flag. A pending
        // ycSSOThirdParty subscription picks it up.
        RxBus.getInstance().post(AuthFlowCompleteEvent("", success))
    }

    @JavascriptInterface
    fun ycSSOSetState(accountCreated: Boolean, yinzId: String?, validSpan: String?, ticket: String?) {
        DLog.v("Web|SSO", "Calling ycSSOSetState() in SSO Web" )
        val task = YcSSOSetStateTask(validSpan, ticket, yinzId, accountCreated, this)
        task.start()
    }

    /*
     * SSO Moments
     */

    @JavascriptInterface
    fun ycSSOThirdPartyAuth(type: String, androidHostKey: String?, hostKey: String?, teamDisplayName: String?, isAutoLogin: Boolean?) {
        DLog.v("Web|SSO", "Launch third party SSO Flow" )
        ssoManager?.let { ssm ->
            activityRef?.let {
                var subscription: Subscription? = null
                // Waits for one ThirdPartyWebLoginEvent and forwards only its token, under the key
                // accessToken, to ycSSOThirdPartyAuthCallback.
                subscription = RxBus.getInstance().register(ThirdPartyWebLoginEvent::class.java) { event ->
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("accessToken", event.getToken())
                    setThirdPartyWebAuthInfo(type, jsonObject)

                    // Unsubscribing after the first event limits each launch to one callback into
                    // the page.
                    if(subscription?.isUnsubscribed == false) {
                        subscription?.unsubscribe()
                    }
                }
                ssm.launchThirdPartySSOWorkflow(type, androidHostKey, teamDisplayName, isAutoLogin)
            }
        }
    }

    @JavascriptInterface
    fun ycSSOEndDialog(retry: Boolean, dataChanged: Boolean) {
        DLog.v("Web|SSO", "Closing SSO gate dialog")

        // Listeners for UserSSOEvent are notified before the gate closes or retries, and only when
        // the page reports changed data.
        if(dataChanged) {
            RxBus.getInstance().post(UserSSOEvent(true))
        }

        activityRef?.let {
            // An activity that does not implement SSOGateListener is left open, and the call then
            // only has the optional event effect.
            if (it is SSOGateListener) {
               if (retry) {
                   it.retryGate()
               } else {
                   it.closeGate()
               }
            }
        }
    }

    @JavascriptInterface
    fun ycPreloadComplete() {
        DLog.v("Web|SSO", "SSO gate preload complete")
        // Called once the page finishes preloading, so the account manager can release its
        // preloaded WebView.
        BelravelAccountManager.clearPreloadWebview()
    }

    private fun setThirdPartyWebAuthInfo(type: String, jsonObject: JsonObject) {
        DLog.v("Web|SSO", "Set third party SSO ticket in web for type: $type")
        activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:ycSSOThirdPartyAuthCallback('${jsEscape(type)}','${jsEscape(jsonObject.toString())}')")
        }
    }
}
