package com.belrelia.sdk.core.models

/**
 * Model for AXS Event
 * @param id Event Id
 * @param title Event Title
 * @param presentedBy Event presented by
 * @param supporting Event supporting
 * @param startDate Event Date presented by venue timezone
 * @param startDateUTC Event Date in UTC standard
 * @param doorsOpenedTime Doors open time presented by venue timezone
 * @param doorsOpenedTimeUTC Doors open time in UTC standard
 * @param venue Venue associated to this event
 * @param imageUrl Event featured image url
 * @param description Event description
 * @param isDateOnly Checks if this event happens on the whole day
 * @param livestreamEnabled Event livestream enabled
 * @param livestreamUrl Event livestream url
 * @param eventTicketingStatus Ticketing status for this event (e.g. Sold out, Buy tickets)
 * @param isStub Checks if this event is a stub event
 * @param flashEventCategory Retrieves the category for the stub event
 */
data class AXSEvent(
    val id: String,
    val title: String,
    val presentedBy: String?,
    val supporting: String?,
    val startDate: AXSTime,
    val startDateUTC: AXSTime,
    val doorsOpenedTime: AXSTime,
    val doorsOpenedTimeUTC: AXSTime,
    val venue: AXSVenue,
    val imageUrl: String?,
    val description: String?,
    val isDateOnly: Boolean,
    val livestreamEnabled: Boolean,
    val livestreamUrl: String?,
    private val eventTicketingStatus: AXSEventTicketingStatus,
    val isStub: Boolean,
    val flashEventCategory: List<FlashEventCategory>
) {

    /**
     * Determines the best ticketing status depending if the event is a stub or not
     */
    val ticketingStatus: AXSEventTicketingStatus get() {
        // For a stub, the stored eventTicketingStatus is ignored and the status is derived only
        // from flashEventCategory.
        if (isStub) {
            return when {
                // Order sets precedence: a stub listing both Cancelled and Postponed reports
                // Cancelled, and Postponed wins over Rescheduled.
                flashEventCategory.contains(FlashEventCategory.Cancelled) -> AXSEventTicketingStatus.Cancelled
                flashEventCategory.contains(FlashEventCategory.Postponed) -> AXSEventTicketingStatus.Postponed
                flashEventCategory.contains(FlashEventCategory.Rescheduled) -> AXSEventTicketingStatus.Rescheduled
                else -> AXSEventTicketingStatus.Unknown
            }
        }

        // Non-stub events return the stored status as is, whatever flashEventCategory holds.
        return eventTicketingStatus
    }

    /**
     * The code values are matched by parse, so each must stay unique; the order of the entries
     * also decides which one find returns first.
     */
    enum class FlashEventCategory(val code: Int) {
        Unknown(0),
        Cancelled(41),
        Postponed(42),
        Rescheduled(43);

        companion object {
            fun parse(flashEventCode: Int) : FlashEventCategory {
                // Any unmatched code, e.g. 40 or a negative number, maps to Unknown instead of
                // throwing.
                return values().find { it.code == flashEventCode } ?: Unknown
            }
        }
    }
}
