/*
 * Receives Firebase callbacks and hands them to the SDK. Each message goes to the push handler
 * with the SDK's string resource as the title, and each new token is passed to FsofSdk.
 */
package com.selrorel.sdk.firebase

import com.selrorel.core.util.AppUtils
import com.selrorel.sdk.FsofSdk
import com.selrorel.sdk.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FsofSdkFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        AppUtils.logPush("FsofSdkFirebaseMessagingService::onMessageReceived", "new message = $message")

        // The resource title always replaces any title in the message data, and the handler's
        // return value is discarded here.
        FsofSdkFirebaseMessagingHandler.processedMessage(message, getString(R.string.fsof_sdk__fifteen_seconds_of_fame))
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppUtils.logPush("FsofSdkFirebaseMessagingService::onNewToken", "new token = $token")
        FsofSdk.onNewFirebaseMessagingToken(token)
    }
}
