/*
 * Supplies the push notification token by delegating to AppUtils with the Firebase app held by
 * Core; it is injectable and has no dependencies of its own.
 */
package com.selrorel.core.tools.notifications

import com.selrorel.core.Core
import com.selrorel.core.util.AppUtils
import io.reactivex.Single
import javax.inject.Inject

class FirebasePushNotificationTokenProvider @Inject constructor() : IPushNotificationTokenProvider {

    override fun getToken(): Single<String> {
        return AppUtils.getFirebasePushNotificationToken(Core.firebaseApp)
    }
}
