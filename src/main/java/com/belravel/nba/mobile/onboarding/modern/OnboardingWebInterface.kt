/*
 * Exposes onboarding calls to JavaScript in a WebView. The page asks for location, microphone or
 * push-notification permission, and each result goes back to the page through
 * ycOnboardingPermissionUpdate. The location and microphone flows register a one-shot RxBus
 * listener for PermissionGrantedEvent before calling requestPermissions, so the event carrying the
 * result is caught. The notification flow shows a confirm popup, then opts in through
 * BetterC2DMManager and applies the page's tag choices. Two further calls queue post-onboarding
 * actions or resolve an action URL against the hosting activity, which is held in activityRef and
 * checked before use.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.Manifest
import android.app.Activity
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.core.app.ActivityCompat

import com.belravel.common.android.bus.events.PermissionGrantedEvent
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.Popup
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.accounts.YCNativeWebInterface
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R

import rx.Subscription

class OnboardingWebInterface : YCNativeWebInterface {

    constructor(activity: Activity, webView: WebView) : super(
        activity,
        webView
    )


    /** Onboarding Methods **/


    @JavascriptInterface
    fun ycOnboardingTriggerLocation() {
        DLog.v("Onboarding|Web|JS", "Calling location prompt")
        // Every entry point returns quietly when activityRef is null, so in that case the page
        // never receives a permission update.
        val activity = activityRef ?: return
        // Declared as a nullable var before registration so the handler can refer to its own
        // subscription and unsubscribe.
        var locSubscription: Subscription? = null
        // The handler ends after the first PermissionGrantedEvent of any type. Any event that is
        // not a granted fine-location event, including one for another permission, is reported as
        // denied.
        locSubscription =
            RxBus.getInstance().register(PermissionGrantedEvent::class.java) { permissionGrantedEvent ->
                if (permissionGrantedEvent.permissionType == Manifest.permission.ACCESS_FINE_LOCATION && permissionGrantedEvent.granted) {
                    updateOnboardingPermission("location", "authorized")
                } else {
                    updateOnboardingPermission("location", "denied")
                }

                locSubscription?.takeUnless { it.isUnsubscribed }?.unsubscribe()
            }

        val perms = ArrayList<String>().apply {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            // Background location is added only when the device runs exactly API level 29.
            if (Build.VERSION.SDK_INT == 29)
                add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        // The microphone flow uses the same request code 1004; here the outcome is judged only
        // from the bus event's permission type and granted flag.
        ActivityCompat.requestPermissions(activity, perms.toTypedArray(),
            1004)
    }


    @JavascriptInterface
    fun ycOnboardingTriggerMicrophone() {
        DLog.v("Onboarding|Web|JS", "Calling Microphone prompt")
        val activity = activityRef ?: return
        var sub: Subscription? = null
        // Same one-shot pattern as location: sub is assigned after register returns and read
        // inside the handler to unsubscribe it.
        sub = RxBus.getInstance()
            .register(PermissionGrantedEvent::class.java) { permissionGrantedEvent ->
                if (permissionGrantedEvent.permissionType == Manifest.permission.RECORD_AUDIO && permissionGrantedEvent.granted) {
                    updateOnboardingPermission("microphone", "authorized")
                } else {
                    updateOnboardingPermission("microphone", "denied")
                }

                sub?.takeUnless { it.isUnsubscribed }?.unsubscribe()

            }
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.RECORD_AUDIO),
            1004
        )
    }

    @JavascriptInterface
    fun ycOnboardingTriggerNotification(tags: Array<String>?) {
        DLog.v("Onboarding|Web|JS", "Calling Push Notification prompt")
        val activity = activityRef ?: return
        // Enable runs the opt-in, while Cancel only reports denied; both paths set HAS_ACKED
        // first.
        Popup.actionPopupNoCancel(
            activity,
            "Push Notifications",
            activity.resources.getString(R.string.push_app_name)
                    + " would like to send you push notifications.  Would you like to enable now?",
            Runnable {
                BetterC2DMManager.HAS_ACKED = true
                BetterC2DMManager.optIn(true, object : BetterC2DMManager.RegistrationListener {
                    override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode) {
                        DLog.v("Onboarding|Web|JS", "Onboarding Notification registration success.")
                        val tagDataObjects = BetterC2DMManager.getTagData()
                        val tagIds = arrayOfNulls<String>(tagDataObjects.size)
                        val tagStates = BooleanArray(tagDataObjects.size)
                        // tags chooses each tag's state. A null tags array keeps
                        // enabled_by_default without touching tag.enabled, an empty array disables
                        // every tag, and otherwise only listed ids are enabled. For example, tags
                        // ["a"] with tag ids a and b gives states true and false.
                        for (i in 0 until tagDataObjects.size) {
                            val tag = tagDataObjects[i]
                            tagIds[i] = tag.tag_id
                            if (tags == null)
                                tagStates[i] = tag.enabled_by_default
                            else if (tags.isEmpty()) {
                                tag.enabled = false
                                tagStates[i] = false
                            } else if (tags.contains(tag.tag_id)) {
                                tag.enabled = true
                                tagStates[i] = true
                            } else {
                                tag.enabled = false
                                tagStates[i] = false
                            }
                            DLog.v(tagIds[i] + ":" + tagStates[i])
                        }
                        // This same listener is passed again, so the settings-update callbacks
                        // below both end by calling clearState.
                        BetterC2DMManager.updateSetting(
                            tagIds,
                            tagStates,
                            this
                        )
                        // Sent as authorized once registration succeeds, without waiting for the
                        // settings update result.
                        updateOnboardingPermission("notification", "authorized")
                    }

                    // A registration failure clears manager state and reports denied to the page.
                    override fun onRegistrationError(errorCode: BetterC2DMManager.C2DMCode) {
                        BetterC2DMManager.clearState()
                        updateOnboardingPermission("notification", "denied")
                    }

                    override fun onSettingsUpdateSuccess() {
                        BetterC2DMManager.clearState()
                    }

                    override fun onSettingsUpdateError() {
                        BetterC2DMManager.clearState()
                    }
                })
            },
            "Enable",
            Runnable {
                BetterC2DMManager.HAS_ACKED = true
                updateOnboardingPermission("notification", "denied")
            },
            "Cancel",
            false
        )
    }

    internal fun updateOnboardingPermission(type: String, state: String) {
        DLog.v(
            "Onboarding|Web|JS",
            "Passing onboarding permissions to Web  via ycOnboardingPermissionUpdate(): \n$type\nValue: $state"
        )
        val activity = activityRef
        // loadUrl is posted to the UI thread because WebView methods must run there, while
        // JavascriptInterface calls arrive on a background thread. If the activity is gone,
        // nothing is sent.
        activity?.runOnUiThread { webView?.loadUrl("javascript:ycOnboardingPermissionUpdate('$type','$state')") }
    }

    @JavascriptInterface
    fun ycOnboardingPostOnboardingActions(action: String?) {
        // Null or empty actions are ignored; any other action is handed to
        // ModernOnboardingActivity to keep for later.
        if (!action.isNullOrEmpty())
            ModernOnboardingActivity.addPostOnboardingAction(action)
    }

    @JavascriptInterface
    fun ycOnboardingActions(action: String?) {
        // The action string is wrapped as a YCUrl and resolved against the activity with the
        // REPLACE_TOP launch type.
        if (!action.isNullOrEmpty() && activityRef != null) {
            YCUrlResolver.get()
                .resolveUrl(YCUrl(action), this.activityRef, URLResolver.LaunchType.REPLACE_TOP);
        }
    }
}
