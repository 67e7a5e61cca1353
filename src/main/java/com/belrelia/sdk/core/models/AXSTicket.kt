/*
 * Holds one ticket's data and gives tickets a natural order by section, then row, then seat, so a
 * list of tickets sorts into seating order. Nested enums turn integer codes into ticket and refund
 * statuses, and any code they do not list becomes Unknown. The isVip flag is worked out once, at
 * construction, from the price code.
 */
package com.belrelia.sdk.core.models

import java.util.Locale

data class AXSTicket(
    val id: String,
    val barcode: String?,
    val renderedBarcode: String?,
    val barcodeCustomerName: String?,
    val status: Status,
    val section: String,
    val row: String?,
    val seat: String,
    val isDeliveryDelayed: Boolean,
    val isFlashSeat: Boolean,
    val isETicket: Boolean,
    val name: String,
    val isGA: Boolean,
    val description: String?,
    val canSell: Boolean,
    val canTransfer: Boolean,
    val canForward: Boolean,
    val seatInfo: String?,
    val seatInfo2: String?,
    val flashBarcode: String?,
    val lastScannedDate: AXSTime,
    val isBarcodeValid: Boolean,
    val seatAttributes: String?,
    val priceCode: String?,
    val rowPrintDescription: String?,
    val sectionPrintDescription: String?,
    val neighborhood: String?,
    val fulfillmentId: String?,
    val minPrice: Double?,
    val maxPrice: Double?,
    val number: Long?,
    val seatId: String?,
    val primarySeatId: String?,
    val forwardedTo: AXSTransferRecipient?,
    val listing: AXSOfferListing?,
    val primaryOrderId: String?,
    val transferStartDate: AXSTime,
    val listingStartDate: AXSTime,
    val refund: Refund?,
    val itemPrice: Double?,
    val livestreamUrl: String? = null,
    val livestreamStatus: String? = null,
    val livestreamProvider: String? = null,
    val livestreamDescription: String? = null,
) : Comparable<AXSTicket> {
    /** Whether this ticket is a VIP */
    val isVip: Boolean = priceCode?.lowercase(Locale.getDefault())?.contains("vip") ?: false

    /**
     * Orders by section string, then by row with null rows first, then by seat; for example, seats
     * "2" and "10" both parse as numbers, so 2 comes before 10.
     */
    override fun compareTo(other: AXSTicket): Int {
        return when {
            section != other.section -> {
                section.compareTo(other.section)
            }
            // If section same, but row null and other non null, we're less than other
            row == null && other.row != null -> -1
            // If section same, but row non-null and other null, we're greater than other
            row != null && other.row == null -> 1
            // Both rows are known to be non-null here, so the string comparison needs no null
            // handling; equal rows fall through to the seat comparison.
            row != null && other.row != null && row != other.row -> {
                row.compareTo(other.row)
            }
            else -> {
                // At this point, both rows are same, or neither row is set
                val thisSeat = seat.toIntOrNull()
                val otherSeat = other.seat.toIntOrNull()
                // The numeric comparison runs only when both seats parse as Int; otherwise the
                // seats are compared as strings, so "10" sorts before "9".
                if (thisSeat != null && otherSeat != null) thisSeat.compareTo(otherSeat)
                else {
                    // If either thisSeat or otherSeat is non-numeric, we must do a string compare
                    seat.compareTo(other.seat)
                }
            }
        }
    }

    data class Refund(
        val status: Status,
        val code: Int,
        val deadline: AXSTime,
        val allowRefund: Boolean,
        val allowDonate: Boolean
    ) {
        /**
         * One refund status can own several codes: 3 parses to Pending and 8 to Donated, and each
         * listed code belongs to exactly one constant.
         */
        enum class Status(private vararg val codes: Int) {
            Unknown(0),
            Available(1),
            Pending(2, 3),
            Error(4),
            Donated(5, 6, 8),
            Refunded(7);

            companion object {
                fun parse(refundCode: Int): Status {
                    // Checks the constants in declaration order and returns the first whose codes
                    // include refundCode; an unlisted code such as 9 gives Unknown.
                    return values().find { status -> status.codes.any { it == refundCode } } ?: Unknown
                }
            }
        }
    }

    enum class Status(internal val code: Int) {
        Unknown(-1),
        Unavailable(0),
        Available(1),
        Shared(2),
        ShareReceived(3),
        Revoked(4),
        Forwarded(12),
        ForwardReceived(13),
        Redeemed(14),
        Listed(15);

        /**
         * A Revoked ticket counts as available in the same way as an Available one.
         */
        fun isAvailable() =
            this == Available || this == Revoked

        fun isShared() =
            this == Shared || this == ShareReceived

        companion object {
            fun parse(statusCode: Int): Status {
                // An unlisted code such as 5 gives Unknown, as does -1, which is Unknown's own
                // code.
                return values().find { it.code == statusCode } ?: Unknown
            }
        }
    }
}
