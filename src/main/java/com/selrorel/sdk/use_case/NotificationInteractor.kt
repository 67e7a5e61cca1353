/*
 * Posts and cancels the SDK's status-bar notifications, each kind with its own fixed channel id
 * and notification id from the companion object. Every show method builds an Intent for
 * CommonActivity and registers that kind's channel. It then hands both to showNotification, which
 * wraps the intent in a PendingIntent and posts it through the lazily fetched NotificationManager.
 * The sendLogsIntent field links two flows: showLoggingNotification stores its intent there, and
 * showCreateAccountNotification copies that intent's extras. removeLoggingNotification clears the
 * field, so a create-account tap carries the send-logs extra only between those calls.
 */
package com.selrorel.sdk.use_case

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.selrorel.core.di.ComponentManager
import com.selrorel.core.di.ForApplication
import com.selrorel.core.extensions.emptyString
import com.selrorel.core.preferences.AppData
import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.rest.service.ApiService
import com.selrorel.sdk.FsofSdk
import com.selrorel.sdk.R
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.screen.common.CommonActivity
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class NotificationInteractor @Inject constructor(
    @ForApplication private val context: Context,
    private val appData: AppData
): INotificationInteractor {

    /**
     * Holds the last send-logs intent; it is null before the first logging notification and after
     * removeLoggingNotification.
     */
    private var sendLogsIntent: Intent? = null


    /**
     * Fetched on first use, so a cancel call made before any notification is shown still resolves
     * the manager from the application context.
     */
    private val notificationManager by lazy { context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    override fun showLoggingNotification() {
        // The extra carries SEND_LOGS_KEY with an empty value; SINGLE_TOP delivers the intent to a
        // CommonActivity already at the top of the task through onNewIntent instead of starting
        // another instance.
        val sendLogsIntent = Intent(context, CommonActivity::class.java).apply {
            putExtra(SEND_LOGS_KEY, "")
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }.also { this.sendLogsIntent = it }

        // The channel is registered before posting, because on Android 8.0 and later a
        // notification on an unregistered channel is not shown; repeating the call with an
        // existing id does not change that channel's importance.
        createNotificationChannel(SEND_LOGS_CHANNEL_ID, context.getString(R.string.logging), true)

        // With ongoing = true the notification cannot be swiped away, and reposting it with the
        // same id replaces it without alerting again.
        showNotification(
            context = context,
            title = "Logs for 15SoF",
            message = "Tap here to send logs",
            intent = sendLogsIntent,
            channelId = SEND_LOGS_CHANNEL_ID,
            notificationId = SEND_LOGS_NOTIFICATION_ID,
            ongoing = true
        )
    }

    override fun showNewFameNotification(
        notificationTitle: String,
        notificationBody: String,
        objectId: Long?
    ) {
        Timber.d("NotificationInteractor.showNewFameNotification: title=$notificationTitle, body=$notificationBody")

        // When no user is logged in, nothing is posted and the push is only logged.
        if (appData.isUserLoggedIn) {
            // If appScope is null, ToothpickManager.init runs before the intent is built.
            if (ComponentManager.appScope == null) {
                ToothpickManager.init(context.applicationContext, FsofSdk.pushNotificationsDeviceId)
            }

            Intent(context, CommonActivity::class.java).apply {
                putExtra(OPEN_MY_FAME_KEY, emptyString())
                // objectId is a nullable Long, so it goes through the Serializable overload of
                // putExtra, and a null id is stored as a null extra rather than skipped.
                putExtra(NEW_MEDIA_ID, objectId)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.also {
                createNotificationChannel(NEW_FAME_CHANNEL_ID, context.getString(R.string.fsof_sdk__my_fame), true)
                // This notification is not ongoing, so it is auto-cancelled on tap; because the id
                // is fixed, each new fame push replaces the previous one.
                showNotification(
                    context = context,
                    title = notificationTitle,
                    message = notificationBody,
                    intent = it,
                    channelId = NEW_FAME_CHANNEL_ID,
                    notificationId = NEW_FAME_NOTIFICATION_ID
                )
            }
        } else {
            Timber.d("User isn't logged in")
        }
        Timber.d("--------------------------------------- PUSH END ---------------------------------------")
    }

    override fun removeUserNotifications() {}

    override fun removeLoggingNotification() {
        // Cancelling an id that is not showing does nothing, so this can be called repeatedly.
        notificationManager.cancel(SEND_LOGS_NOTIFICATION_ID)
        // Clearing the field stops later create-account intents from carrying the send-logs
        // extras.
        sendLogsIntent = null
    }

    override fun checkAndInitializePushNotifications(appData: AppData, context: Context) {
    }

    override fun replaceDeviceIdOnBackend(
        appData: AppData,
        apiService: ApiService,
        myAccountId: Long
    ) {
    }

    override fun showCreateAccountNotification() {

        // putExtras copies only the stored intent's extras, not its flags, so this intent never
        // has SINGLE_TOP; when no logging notification has been shown, it has no extras at all.
        val createAccountIntent = Intent(context, CommonActivity::class.java).apply {
            sendLogsIntent?.let {
                this.putExtras(it)
            }
        }

        createNotificationChannel(CREATE_ACCOUNT_CHANNEL_ID, context.getString(R.string.fsof_sdk__creating_account), true)
        // An empty message gives a title-only notification; it is ongoing, so it stays until
        // hideCreateAccountNotification cancels it.
        showNotification(
            context = context,
            title = context.getString(R.string.fsof_sdk__creating_account),
            message = emptyString(),
            intent = createAccountIntent,
            channelId = CREATE_ACCOUNT_CHANNEL_ID,
            notificationId = CREATE_ACCOUNT_NOTIFICATION_ID,
            ongoing = true
        )
    }

    override fun hideCreateAccountNotification() {
        notificationManager.cancel(CREATE_ACCOUNT_NOTIFICATION_ID)
    }

    private fun showNotification(
        context: Context,
        notificationId: Int,
        channelId: String,
        title: String,
        message: String,
        intent: Intent,
        ongoing: Boolean = false) {

        // The notification id is the request code, so each kind of notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces only the extras of an earlier post of the
        // same kind.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // DEFAULT_VIBRATE applies on versions before Android 8.0; from then on the channel's
        // settings decide vibration.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.fsof_sdk__ic_launcher)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message)
            .setDefaults(Notification.DEFAULT_VIBRATE)

        // Ongoing notifications resist swipe dismissal and alert only on the first post of an id;
        // all others are removed when tapped.
        if (ongoing) {
            notificationBuilder.setOngoing(true)
            notificationBuilder.setOnlyAlertOnce(true)
        } else {
            notificationBuilder.setAutoCancel(true)
        }

        notificationBuilder.setContentIntent(pendingIntent)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun createNotificationChannel(channelId: String, channelName: String, important: Boolean) {
        // Channels exist only from API 26, so on older versions this does nothing and the
        // builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance =
                if (important) {
                    NotificationManager.IMPORTANCE_HIGH
                } else {
                    NotificationManager.IMPORTANCE_DEFAULT
                }
            val channel = NotificationChannel(channelId, channelName, importance)
            // Only important channels get vibration; every caller here passes true, so all three
            // channels are created with high importance.
            if (important) {
                channel.enableVibration(true)
            }

            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        private const val CREATE_ACCOUNT_NOTIFICATION_ID = 87314
        private const val CREATE_ACCOUNT_CHANNEL_ID = "com.selrorel.sdk.notification.account"

        const val CASE_ID_KEY = "case_id"

        private const val NEW_FAME_NOTIFICATION_ID = 87311
        private const val NEW_FAME_CHANNEL_ID = "com.selrorel.sdk.notification.fame"

        private const val SEND_LOGS_NOTIFICATION_ID = 87313
        private const val SEND_LOGS_CHANNEL_ID = "com.selrorel.sdk.notification.logging"
        const val SEND_LOGS_KEY = "send_logs"

        private const val CUSTOMER_SERVICE_NOTIFICATION_ID = 87312
        private const val CUSTOMER_SERVICE_CHANNEL_ID = "com.selrorel.sdk.notification.customer"

        const val NEW_MEDIA_ID = "new_media_id"
        const val OPEN_MY_FAME_KEY = "open_my_fame"
    }
}
