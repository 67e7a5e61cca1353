/*
 * Maps integer ticketing status codes to named constants, and parse turns a raw code into its
 * constant.
 */
package com.belrelia.sdk.core.models

enum class AXSEventTicketingStatus(val code: Int) {
    Unknown(0),
    BuyTickets(1),
    Cancelled(2),
    Free(3),
    Postponed(5),
    Rescheduled(6),
    SoldOut(7),
    TBD(8),
    FreeComp(9),
    Private(10),
    VenueChange(11),
    Unavailable(12),
    ByPhoneOnly(13),
    BoxOfficeOnly(14),
    BuyAdmission(27),
    BuyNow(29),
    Buy(30),
    Select(31),
    Go(32),
    LimitedAvailablity(33),
    SignUpHere(34),
    Suspended(36),
    PostponedAllowSales(37),
    RescheduledAndVenueChange(38);


    companion object {
        fun parse(statusCode: Int): AXSEventTicketingStatus {
            // Scans every constant for a matching code, and any code with no match, such as 4 or
            // 35, falls back to Unknown instead of throwing.
            return values().find { it.code == statusCode } ?: Unknown
        }
    }
}
