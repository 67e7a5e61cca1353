/*
 * Decides whether an incoming push message belongs to this SDK and handles it if so.
 * processedMessage reads a boolean flag from the message data. When the flag is set, an
 * AccountVideoPublished push for a fully registered user with the app in the foreground becomes a
 * NewFamePushMessage wish to the application state store. Any other flagged push is shown as a
 * notification through the notification interactor. Both collaborators are looked up lazily from
 * the app scope, only when a branch first needs them.
 */
package com.selrorel.sdk.firebase

import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.repository.user.IUserStateRepository
import com.selrorel.core.util.AppUtils
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.feature.acceptApplicationStateStoreWish
import com.google.firebase.messaging.RemoteMessage

object FsofSdkFirebaseMessagingHandler {
    private const val TYPE_KEY = "type"
    private const val KEY_SOF_NOTIFICATION = "sof_notification"
    private const val KEY_TITLE = "notificationTitle"
    private const val KEY_BODY = "notificationBody"
    private const val KEY_OBJECT_ID = "objectid"
    private const val ACCOUNT_VIDEO_PUBLISHED_TYPE = "AccountVideoPublished"
    private fun log(message: String) {
        AppUtils.logPush("FsofSdkFirebaseMessagingHandler", message)
    }

    private val notificationInteractor by lazy {
        ToothpickManager.appScope.getInstance(INotificationInteractor::class.java)
    }
    private val userStateRepository: IUserStateRepository by lazy {
        ToothpickManager.appScope.getInstance(IUserStateRepository::class.java)
    }

    fun processedMessage(message: RemoteMessage?, title: String? = null): Boolean {
        if (message == null) {
            return false
        }
        log("--------------------------------------- PUSH START ---------------------------------------")
        // A missing key gives false, and so does any value other than "true" in any letter case.
        val isProcessedMessage = message.data[KEY_SOF_NOTIFICATION]?.toBoolean() ?: false
        log("processedMessage.isProcessedMessage = $isProcessedMessage")
        log("processedMessage.message.messageType = ${message.messageType ?: "null"}")
        message.notification?.also {
            log("processedMessage.notification.title = ${it.title ?: "null"}")
            log("processedMessage.notification.body = ${it.body ?: "null"}")
        }


        if (isProcessedMessage) {
            message.data.forEach { (k, v) ->
                log("processedMessage.data = $k:$v")
            }

            // A title passed by the caller takes priority over the one in the data, so the data
            // title is used only when the caller passes null.
            val notificationTitle = title ?: message.data[KEY_TITLE]
            val notificationBody = message.data[KEY_BODY]
            // A missing key gives null; a present value is parsed with toLong, so it has to be a
            // whole decimal number.
            val notificationObjectId = message.data[KEY_OBJECT_ID]?.toLong()
            // The checks run left to right, so the user state repository is only resolved and
            // queried for AccountVideoPublished pushes.
            if (message.data[TYPE_KEY] == ACCOUNT_VIDEO_PUBLISHED_TYPE && userStateRepository.getUserState().isSignedInAndFinishedRegistration() && ApplicationStateStore.isInForeground) {
                acceptApplicationStateStoreWish(ApplicationStateStore.Wish.NewFamePushMessage)
            } else {
                // A missing title or body is shown as an empty string, while the object id may
                // stay null.
                notificationInteractor.showNewFameNotification(
                    notificationTitle
                        ?: "", notificationBody ?: "", notificationObjectId
                )
            }
        }

        log("--------------------------------------- PUSH END ---------------------------------------")

        // Returns the flag itself, not whether anything was displayed, so callers can tell SDK
        // pushes from others.
        return isProcessedMessage
    }
}
