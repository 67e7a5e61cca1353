/*
 * Turns a number of elapsed seconds into a localized "last updated" phrase, using the coarsest
 * unit below a day and one fixed phrase from a day on.
 */
package com.belrelia.sdk.ui.content.tickets.details

import android.content.Context
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.getQuantityString

class Details {

    companion object {

        /**
         * All three constants are in seconds; DAY is 86400.
         */
        private const val DAY = 24 * 60 * 60
        private const val HOUR = 60 * 60
        private const val MINUTE = 60

        /**
         * Returns null when either argument is null, so callers can pass values that are not yet
         * known.
         */
        fun lastUpdateDescription(seconds: Int?, context: Context?):String? {
            if (seconds == null || context == null) {
                return null
            }
            return when {
                // Anything under 3 seconds, including negative values, reads as "just now".
                seconds < 3 ->
                    context.getString(R.string.axs_shared_order_history_state_just_now)
                seconds < MINUTE ->
                    getQuantityString(
                        context,
                        R.plurals.axs_shared_order_history_state_x_seconds_format,
                        seconds,
                        seconds
                    )
                // Integer division truncates, so 3599 seconds gives 59 minutes and 3600 moves to
                // the hours branch as 1 hour.
                seconds < HOUR ->
                    getQuantityString(
                        context,
                        R.plurals.axs_shared_order_history_state_x_minutes_format,
                        seconds / MINUTE,
                        seconds / MINUTE
                    )
                seconds < DAY ->
                    getQuantityString(
                        context,
                        R.plurals.axs_shared_order_history_state_x_hours_format,
                        seconds / HOUR,
                        seconds / HOUR
                    )
                else ->
                    context.getString(R.string.axs_shared_order_history_state_few_days)
            }
        }
    }
}
