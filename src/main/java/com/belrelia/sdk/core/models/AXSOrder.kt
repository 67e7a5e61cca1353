package com.belrelia.sdk.core.models

import com.belrelia.sdk.core.managers.locale.LocalesRepository

/**
 * The rawSystem prefix drives both system parsing and contextId, so they should be built from the
 * same value.
 */
data class AXSOrder(
    /**
     * Order id
     */
    val id: String,
    /**
     * Veritix order context id
     */
    val veritixContextId: String?,
    /**
     * System where order is stored
     */
    val system: System,
    /**
     * [id] prefix from endpoint. May contain VT- value
     */
    val rawSystem: String,
    /**
     * Customer order number
     */
    val orderNumber: String,
    /**
     * Order state code
     */
    val orderStateCode: String,
    /**
     * Region of the order
     */
    val region: LocalesRepository.RegionData,
    /**
     * Order member id
     */
    val memberId: Long?,
    /**
     * Order mobile id
     */
    val mobileId: Long?,
    /**
     * Currency code of the order
     */
    val currencyCode: String,
    /**
     * All order tickets
     */
    val tickets: List<AXSTicket>,
    /**
     * Time of order creation
     */
    val orderDate: AXSTime,
    /**
     * Event code
     */
    val eventCode: String,
    /**
     * Order event
     */
    val event: AXSEvent,
    /**
     * Event configuration id
     */
    val eventConfigId: String?,
    /**
     * Order level refund, used for non-Flash systems
     */
    private val orderRefund: Refund?,
    /**
     * Total order price
     */
    val totalPrice: Number?
) {
    /**
     * Count of available tickets
     */
    val totalTicketsCount: Int
        get() = availableTickets.size

    /**
     * Only tickets that available for display on UI
     */
    val availableTickets: List<AXSTicket>
        get() = tickets.filter {
            /**
             * Check if status is in whitelist
             */
            AVAILABLE_TICKET_STATUSES.contains(it.status) ||
                    /**
                     * Or their delivery is delayed
                     */
                    it.isDeliveryDelayed
        }

    /**
     * Order contextId in case of Veritix system
     */
    val contextId: String?
        get() = if (rawSystem.startsWith("VT-")) rawSystem.replace("VT-", "") else null

    /**
     * Order current refund status
     */
    val refund: Refund?
        get() {
            /**
             * Return order level refund for Outbox and Veritix
             */
            if (system != System.Flash) return orderRefund

            /**
             * On Flash system check tickets' refund states in priority order
             */
            val states = listOf(
                AXSTicket.Refund.Status.Error,
                AXSTicket.Refund.Status.Refunded,
                AXSTicket.Refund.Status.Pending,
                AXSTicket.Refund.Status.Available,
                AXSTicket.Refund.Status.Donated
            )
            /**
             * Lookup for tickets with given state
             */
            val tickets = states
                .asSequence()
                .map { status ->
                    this.tickets.filter { it.refund?.status == status }
                }
                .firstOrNull {
                    // The first status in priority order that any ticket has wins; if no ticket
                    // has a refund with one of these statuses, the order has no refund. Unknown is
                    // not in the list, so tickets with only Unknown refunds yield null.
                    it.isNotEmpty()
                } ?: return null

            /**
             * Get ticket that has the earliest refund deadline and return its refund
             */
            return tickets
                .filter { it.refund?.deadline != null }
                .minByOrNull { it.refund!!.deadline }
                ?.refund
                ?.toOrderRefund()
        }

    /**
     * Copies a ticket refund into the order-level shape so Flash orders expose the same type as
     * other systems.
     */
    private fun AXSTicket.Refund.toOrderRefund(): Refund =
        Refund(
            status = this.status.toOrderRefundStatus(),
            code = this.code,
            deadline = this.deadline,
            allowRefund = this.allowRefund,
            allowDonate = this.allowDonate
        )

    /**
     * The when is exhaustive over the ticket status enum, so adding a ticket status forces a
     * matching order status here.
     */
    private fun AXSTicket.Refund.Status.toOrderRefundStatus(): Refund.Status =
        when (this) {
            AXSTicket.Refund.Status.Unknown -> Refund.Status.Unknown
            AXSTicket.Refund.Status.Available -> Refund.Status.Available
            AXSTicket.Refund.Status.Pending -> Refund.Status.Pending
            AXSTicket.Refund.Status.Refunded -> Refund.Status.Refunded
            AXSTicket.Refund.Status.Error -> Refund.Status.Error
            AXSTicket.Refund.Status.Donated -> Refund.Status.Donated
        }

    enum class System(val code: Int? = null) {
        Outbox(0),
        Veritix(1),
        Flash(2);

        companion object {
            fun parse(raw: String) =
                when {
                    // Only the exact value "FlashSeats" maps to Flash; any other value without the
                    // "VT-" prefix, including an empty string, falls back to Outbox.
                    raw == "FlashSeats" -> Flash
                    raw.startsWith("VT-") -> Veritix
                    else -> Outbox
                }

            /**
             * Returns null for codes 0 to 2 are matched only; any other code has no system.
             */
            fun fromCode(code: Int) =
                values().firstOrNull {
                    it.code == code
                }
        }
    }

    data class Refund(
        /**
         * Refund status
         */
        val status: Status,
        /**
         * Refund code
         */
        val code: Int,
        /**
         * Refund deadline date
         */
        val deadline: AXSTime,
        /**
         * Is refund currently possible
         */
        val allowRefund: Boolean,
        /**
         * Is donation Refund currently possible
         */
        val allowDonate: Boolean
    ) {
        /**
         * One status may cover several numeric codes, e.g. 5, 6 and 8 all mean Donated; each code
         * should appear in only one entry, since parse takes the first match in declaration order.
         */
        enum class Status(private vararg val codes: Int) {
            Unknown(0),
            Available(1),
            Pending(2, 3),
            Error(4),
            Donated(5, 6, 8),
            Refunded(7);

            companion object {
                /**
                 * Codes matching no entry, e.g. 9 or -1, become Unknown instead of failing.
                 */
                fun parse(refundCode: Int) =
                    values().firstOrNull {
                        refundCode in it.codes
                    } ?: Unknown
            }
        }
    }

    companion object {
        /**
         * Ticket statuses shown in the order; tickets with any other status still count when their
         * delivery is delayed.
         */
        private val AVAILABLE_TICKET_STATUSES = listOf(
            AXSTicket.Status.Unavailable,
            AXSTicket.Status.Available,
            AXSTicket.Status.Revoked,
            AXSTicket.Status.Redeemed,
            AXSTicket.Status.Shared,
            AXSTicket.Status.ShareReceived,
            AXSTicket.Status.Listed,
        )
    }
}
