package com.belrelia.sdk.core.models

import java.util.Calendar
import java.util.NoSuchElementException

data class AXSOfferListing(
    val id: String,
    val pricePerTicket: Float,
    val created: AXSTime,
    val notes: String?,
    val expires: AXSTime,
    val expirationFormat: ExpirationFormat?,
    val splitFormat: SplitFormat?
) {
    /**
     * Representation of the supported expiration formats of an offer listing.
     */
    enum class ExpirationFormat(
        val code: Int,
        private val timeConverter: (now: AXSTime, eventStart: AXSTime) -> AXSTime
    ) {
        /**
         * An unrecognised code falls back to one week before the event start.
         */
        Unknown(-1, { _, eventStart -> calculateExpirationTime(eventStart, Calendar.WEEK_OF_YEAR, -1) }),
        OneDayFromNow(1, { now, _ -> calculateExpirationTime(now, Calendar.DATE, 1) }),
        OneWeekFromNow(4, { now, _ -> calculateExpirationTime(now, Calendar.WEEK_OF_YEAR, 1) }),
        /**
         * Negative offsets move the time back from the event start; positive ones move it forward.
         */
        OneDayBeforeEvent(5, { _, eventStart -> calculateExpirationTime(eventStart, Calendar.DATE, -1) }),
        /**
         * Calendar.HOUR and HOUR_OF_DAY add the same amount, so the shift is one hour.
         */
        OneHourBeforeEvent(6, { _, eventStart -> calculateExpirationTime(eventStart, Calendar.HOUR, -1) }),
        AtEventStartTime(8, { _, eventStart -> eventStart }),
        OneHourAfterEventStart(9, { _, eventStart -> calculateExpirationTime(eventStart, Calendar.HOUR, 1) });

        /**
         * It converts the `now` time and `eventStart` time to the corresponding `expire` time based on this current
         * [ExpirationFormat].
         */
        fun toDate(now: AXSTime, eventStart: AXSTime): AXSTime {
            return timeConverter(now, eventStart)
        }

        companion object {
            /**
             * It parses the `code` value and returns the corresponding [ExpirationFormat].
             *  Examples:
             *  1 -> OneDayFromNow
             *  4 -> OneWeekFromNow
             *  5 -> OneDayBeforeEvent
             *  9 -> OneHourAfterEventStart
             *  default -> Unknown
             */
            fun parse(code: Int): ExpirationFormat {
                // The first enum constant whose code matches wins, so codes must stay unique.
                for (expirationFormat in values()) {
                    if (expirationFormat.code == code) {
                        return expirationFormat
                    }
                }
                // Unmatched codes, including gaps such as 2, 3 and 7, map to Unknown rather than
                // failing.
                return Unknown
            }

            // Shifts the given time by `offset` units of the Calendar `field`; a missing date stays missing.
            internal fun calculateExpirationTime(
                initialTime: AXSTime,
                field: Int,
                offset: Int
            ): AXSTime {
                val date = initialTime.date
                val time = if (date != null) {
                    // Uses the default time zone, so a one day shift crossing a daylight saving
                    // change keeps the wall clock time rather than adding exactly 24 hours.
                    val cal = Calendar.getInstance()
                    cal.time = date
                    cal.add(field, offset)
                    cal.time
                } else {
                    null
                }
                return AXSTime(time)
            }
        }
    }

    /**
     * Representation of the supported split formats of an offer listing.
     */
    enum class SplitFormat(val code: Int) {
        AllTogether(1),
        OnlyEven(2),
        SpecificQuantity(3),
        AnyNumber(4);

        companion object {
            /**
             * It parses the `code` value and returns the corresponding [SplitFormat].
             *  Examples:
             *  1 -> AllTogether
             *  2 -> OnlyEven
             *  3 -> SpecificQuantity
             *  4 -> AnyNumber
             * This value can't be parsed if it is not one of the supported formats.
             */
            fun parse(code: Int): SplitFormat {
                for (listingFormat in values()) {
                    if (listingFormat.code == code) {
                        return listingFormat
                    }
                }
                // Unlike ExpirationFormat, an unsupported split code throws here, so callers must
                // handle the exception.
                throw NoSuchElementException("Array contains no element matching the predicate.")
            }
        }
    }

    /**
     * Two listings with the same id are equal even when price, notes or times differ.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AXSOfferListing) id == other.id else super.equals(other)
    }

    override fun hashCode(): Int {
        // Hashes only the id to stay consistent with equals.
        return id.hashCode()
    }
}
