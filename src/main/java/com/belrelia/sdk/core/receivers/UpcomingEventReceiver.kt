/*
 * Reminds the user of upcoming events from their cached orders, chaining one alarm at a time.
 * schedule(context) picks the earliest upcoming event whose start is later than the last-announced
 * timestamp kept in shared preferences, and sets an alarm five hours before that start. When the
 * alarm arrives, onReceive posts the notification through the SDK's configured scheduler, stores
 * that event's start time and schedules the next event. Both paths select events the same way and
 * read the same stored timestamp, so a start time that has already been announced is not picked
 * again.
 */
package com.belrelia.sdk.core.receivers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.edit
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.R
import com.belrelia.sdk.core.models.AXSEvent
import com.belrelia.sdk.core.models.AXSEventTicketingStatus
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTime
import java.util.TimeZone

class UpcomingEventReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Start time of the last announced event, or 0 when nothing has been shown yet.
        val shownTimeStamp = preferences.getLong(PREFS_TIMESTAMP_KEY, 0L)

        val events = getUpcomingEvents() ?: return
        // Events arrive sorted by start time, so this is the earliest one not yet announced. A
        // missing date becomes 0, and with the default timestamp of 0 such an event never
        // qualifies.
        val nextEvent = events.firstOrNull { event -> event.getStartTime().date?.time ?: 0L > shownTimeStamp }
        if (nextEvent != null) {
            showNotification(context, nextEvent)

            // The timestamp must be stored before schedule(context) runs, because that call
            // re-reads it to skip the event just shown; commit writes it synchronously.
            preferences.edit(commit = true) {
                putLong(PREFS_TIMESTAMP_KEY, nextEvent.getStartTime().date?.time ?: 0L)
            }

            // If no later event remains, no alarm is set and the chain stops until schedule is
            // called again.
            schedule(context)
        }
    }

    private fun showNotification(context: Context, event: AXSEvent) {
        val text = context.getString(R.string.event_notification_message)
        // Each notification takes the next ID from the companion counter, which starts at 0 and
        // lives only in memory, so it restarts at 0 in a new process.
        AXSSDK.Modules.Managers.notificationScheduler.showNotification(
                context.getString(R.string.event_notification_title, event.title),
                text,
                notificationId++
        ) {
            setStyle(NotificationCompat.BigTextStyle().bigText(text))
        }
    }

    companion object {
        /**
         * Reminder lead time: 5 hours, or 18,000,000 ms, before the start.
         */
        private const val NOTIFICATION_DEFAULT_OFFSET = 1000L * 60 * 60 * 5
        /**
         * 11 hours after the day's start, used as the start time of date-only events.
         */
        private const val NOTIFICATION_ALL_DAY_START = 1000L * 60 * 60 * 11
        private const val PREFS_NAME = "com.belrelia.android.notifications"
        private const val PREFS_TIMESTAMP_KEY = "axs.shown_notification_timestamp"

        private var notificationId: Int = 0

        private val RESTRICTED_EVENT_STATUSES = listOf(
                AXSEventTicketingStatus.Postponed,
                AXSEventTicketingStatus.Cancelled,
                AXSEventTicketingStatus.Suspended,
                AXSEventTicketingStatus.PostponedAllowSales
        )

        /**
         * Orders with these refund outcomes are dropped; orders with no refund are kept, because
         * null is not in this list.
         */
        private val RESTRICTED_REFUND_STATUSES = listOf(
                AXSOrder.Refund.Status.Refunded,
                AXSOrder.Refund.Status.Error,
                AXSOrder.Refund.Status.Donated
        )

        /**
         * Does nothing when no orders are cached or when every upcoming event is already
         * announced.
         */
        fun schedule(context: Context) {
            val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val shownTimeStamp = preferences.getLong(PREFS_TIMESTAMP_KEY, 0L)
            val events = getUpcomingEvents() ?: return
            val nextEvent = events.firstOrNull { event -> event.getStartTime().date?.time ?: 0L > shownTimeStamp }
            if (nextEvent != null) {
                schedule(context, nextEvent)
            }
        }

        fun schedule(context: Context, event: AXSEvent) {
            // Example: an event starting at 20:00 gets an alarm at 15:00. An event with no date is
            // not scheduled.
            event.getNotificationTime().date?.let {
                schedule(context, it.time)
            }
        }

        fun schedule(context: Context, time: Long) {
            val alarmIntent = Intent(context.applicationContext, UpcomingEventReceiver::class.java)
            // Request code 0 with an identical intent gives the same PendingIntent every time, so
            // each new alarm replaces any pending one instead of adding another.
            val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // RTC_WAKEUP uses wall-clock time and wakes the device; a time that has already passed
            // is delivered right away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        }

        private fun AXSEvent.getNotificationTime(): AXSTime {
            return getStartTime().minus(NOTIFICATION_DEFAULT_OFFSET)
        }

        // Date-only events are treated as starting at a fixed local time of day
        private fun AXSEvent.getStartTime(): AXSTime {
            return if (this.isDateOnly) {
                // Example: if startDate is midnight UTC and the default zone is UTC+2, the offset
                // is 7,200,000 ms and the result is 09:00 UTC, which is 11:00 local time.
                val offset = this.startDate.date?.let { TimeZone.getDefault().getOffset(it.time).toLong() } ?: 0L
                this.startDate.plus(NOTIFICATION_ALL_DAY_START).minus(offset)
            } else {
                this.startDateUTC
            }
        }

        private fun getUpcomingEvents(): List<AXSEvent>? {
            val currentTime = AXSTime.now
            // Only cached order history is read; with no cached data or orders this returns null
            // and callers stop early.
            val orderHistory = AXSSDK.user.tickets.cachedOrderHistory.data
            val events = orderHistory?.orders?.let {
                // Duplicate events across orders collapse to the first seen by id. Past events and
                // postponed, cancelled or suspended ones are dropped, and the rest are sorted
                // earliest first.
                it.asSequence()
                        .filter { order -> order.refund?.status !in RESTRICTED_REFUND_STATUSES }
                        .map(AXSOrder::event)
                        .distinctBy(AXSEvent::id)
                        .filter { event -> event.getStartTime() >= currentTime && event.ticketingStatus !in RESTRICTED_EVENT_STATUSES }
                        .sortedBy { event -> event.getStartTime() }
                        .toList()
            }
            return events
        }
    }
}
