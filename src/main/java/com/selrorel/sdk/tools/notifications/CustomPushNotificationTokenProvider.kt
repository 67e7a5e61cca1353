/*
 * Supplies the push token that the host app passed in, as an already-completed Single, and logs it
 * on each getToken call instead of fetching a token.
 */
package com.selrorel.sdk.tools.notifications

import com.selrorel.core.tools.notifications.IPushNotificationTokenProvider
import com.selrorel.core.util.AppUtils
import io.reactivex.Single

class CustomPushNotificationTokenProvider (private val token: String) : IPushNotificationTokenProvider{
    override fun getToken(): Single<String> {
        AppUtils.logPush("CustomPushNotificationTokenProvider::getToken", "Using token provided by the host app for push messages = $token")
        return Single.just(token)
    }
}
