/*
 * Source of the push notification token, delivered as a single value or an error.
 */
package com.selrorel.core.tools.notifications

import io.reactivex.Single

interface IPushNotificationTokenProvider {

    fun getToken(): Single<String>
}
