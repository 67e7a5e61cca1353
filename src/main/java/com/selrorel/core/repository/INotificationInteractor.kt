/*
 * Declares the notification operations: re-registering the device id with the backend, showing and
 * hiding several notification kinds, and setting up push notifications from app data.
 */
package com.selrorel.core.repository

import android.content.Context
import com.selrorel.core.preferences.AppData
import com.selrorel.core.rest.service.ApiService

interface INotificationInteractor {
    fun replaceDeviceIdOnBackend(appData: AppData, apiService: ApiService, myAccountId: Long)
    fun removeUserNotifications()
    fun removeLoggingNotification()
    /**
     * objectId may be null, so a notification can be shown with no linked object.
     */
    fun showNewFameNotification(notificationTitle: String, notificationBody: String, objectId: Long?)
    fun showCreateAccountNotification()
    fun showLoggingNotification()
    fun hideCreateAccountNotification()
    fun checkAndInitializePushNotifications(appData: AppData, context: Context)
}
