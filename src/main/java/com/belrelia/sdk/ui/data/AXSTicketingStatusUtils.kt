/*
 * Turns an event's ticketing status, or an order's refund state, into what the UI shows about it:
 * a locale-specific support link and an Info bundle of theme color and strings. For an order,
 * getInfo checks the refund first and falls back to the event's ticketing status. Each function
 * returns null for statuses it has no mapping for, and it resolves every string and color from the
 * given Context on each call.
 */
package com.belrelia.sdk.ui.data

import android.content.Context
import com.belrelia.sdk.core.models.AXSEventTicketingStatus
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.getThemeColor
import java.util.Locale

internal object AXSTicketingStatusUtils {
	/**
	 * The link depends on the JVM default locale at call time, whose country and language are ISO
	 * codes such as "US" and "es".
	 */
	fun getSupportUrl(context: Context, status: AXSEventTicketingStatus): String? {
		val countryCode = Locale.getDefault().getCountry()
		val lang = Locale.getDefault().getLanguage()

		return when(status) {
			// Branch order matters: the Spanish-in-US case is tested first, so es_US yields the es
			// link while en_US falls to the US default. en_GB matches GB, sv_SE matches SE by
			// country alone, and fr_FR gets the US link.
			AXSEventTicketingStatus.Cancelled -> when {
				countryCode.equals("US", ignoreCase = true) && lang.equals("es", ignoreCase = true) -> context.getString(R.string.axs_url_es_cancelled_event_info)
				countryCode.equals("UK", ignoreCase = true) || countryCode.equals("GB", ignoreCase = true) -> context.getString(R.string.axs_url_uk_cancelled_event_info)
				countryCode.equals("SE", ignoreCase = true) -> context.getString(R.string.axs_url_se_cancelled_event_info)
				else -> context.getString(R.string.axs_url_us_cancelled_event_info)
			}
			// Both postponed statuses share one set of links, chosen by the same locale rules as
			// the cancelled case.
			AXSEventTicketingStatus.Postponed,
			AXSEventTicketingStatus.PostponedAllowSales -> when {
				countryCode.equals("US", ignoreCase = true) && lang.equals("es", ignoreCase = true) -> context.getString(R.string.axs_url_es_postponed_event_info)
				countryCode.equals("UK", ignoreCase = true) || countryCode.equals("GB", ignoreCase = true) -> context.getString(R.string.axs_url_uk_postponed_event_info)
				countryCode.equals("SE", ignoreCase = true) -> context.getString(R.string.axs_url_se_postponed_event_info)
				else -> context.getString(R.string.axs_url_us_postponed_event_info)
			}
			// Suspended, like the reschedule and venue-change statuses below, ignores the locale
			// and always gets the US link.
			AXSEventTicketingStatus.Suspended -> {
				context.getString(R.string.axs_url_us_suspended_event_info)
			}
			AXSEventTicketingStatus.Rescheduled,
			AXSEventTicketingStatus.VenueChange,
			AXSEventTicketingStatus.RescheduledAndVenueChange -> context.getString(R.string.axs_url_us_rescheduled_event_info)
			else -> null
		}
	}

	/**
	 * Returns refund Info when the order's refund status is one of the four handled here. A null
	 * refund, a null status or any other status makes the let yield null, and the elvis then falls
	 * back to the event-status Info, which may itself be null.
	 */
	fun getInfo(context: Context, order: AXSOrder) : Info? {
		return order.refund?.status?.let {
			when(it) {
				AXSOrder.Refund.Status.Refunded -> Info(color = context.getThemeColor(R.attr.axsPrimaryColor),
						shortDescription = context.getString(R.string.axs_your_tickets_order_refund_approved),
						header = context.getString(R.string.axs_your_tickets_order_refund_approved))
				// Pending is the only case that fills fullDescription.
				AXSOrder.Refund.Status.Pending -> Info(color = context.getThemeColor(R.attr.axsPrimaryColor),
						shortDescription = context.getString(R.string.axs_your_tickets_order_refund_pending),
						header = context.getString(R.string.axs_your_tickets_order_refund_pending),
						fullDescription = context.getString(R.string.axs_ticket_detail_refund_pending_message))
				// Error switches to the theme's error color and puts its message in
				// altFullDescription rather than fullDescription.
				AXSOrder.Refund.Status.Error -> Info(color = context.getThemeColor(R.attr.axsErrorColor),
						shortDescription = context.getString(R.string.axs_your_tickets_order_refund_problem),
						header = context.getString(R.string.axs_your_tickets_order_refund_problem),
						altFullDescription = context.getString(R.string.axs_ticket_detail_refund_error_message))
				AXSOrder.Refund.Status.Donated -> Info(color = context.getThemeColor(R.attr.axsPrimaryColor),
						shortDescription = context.getString(R.string.axs_your_tickets_order_refund_donated),
						header = context.getString(R.string.axs_your_tickets_order_refund_donated))
				else -> null
			}
		} ?: getInfo(context, order.event.ticketingStatus)
	}

	fun getInfo(context: Context, status: AXSEventTicketingStatus) : Info? {
		return when(status) {
			// Cancelled alone uses the secondary error color; every other mapped status uses the
			// primary color, and header is the longer form of shortDescription.
			AXSEventTicketingStatus.Cancelled -> Info(color = context.getThemeColor(R.attr.axsErrorSecondaryColor),
			                                          shortDescription = context.getString(R.string.axs_shared_event_status_cancelled),
			                                          header = context.getString(R.string.axs_shared_event_status_cancelled_full))
			AXSEventTicketingStatus.Postponed,
			AXSEventTicketingStatus.PostponedAllowSales -> Info(color = context.getThemeColor(R.attr.axsPrimaryColor),
			                                                    shortDescription = context.getString(R.string.axs_shared_event_status_postponed),
			                                                    header = context.getString(R.string.axs_shared_event_status_postponed_full))
			AXSEventTicketingStatus.Suspended -> Info(color = context.getThemeColor(R.attr.axsPrimaryColor),
			                                          shortDescription = context.getString(R.string.axs_shared_event_status_suspended),
			                                          header = context.getString(R.string.axs_shared_event_status_suspended_full))
			// The three reschedule and venue-change statuses share one altFullDescription string
			// and differ only in their short and full titles.
			AXSEventTicketingStatus.Rescheduled -> Info(color = context.getThemeColor(R.attr.axsPrimaryColor),
			                                            shortDescription = context.getString(R.string.axs_shared_event_status_rescheduled),
			                                            header = context.getString(R.string.axs_shared_event_status_rescheduled_full),
			                                            altFullDescription = context.getString(R.string.axs_shared_event_status_alt_full_description))
			AXSEventTicketingStatus.VenueChange -> Info(color = context.getThemeColor(R.attr.axsPrimaryColor),
			                                            shortDescription = context.getString(R.string.axs_shared_event_status_venue_changed),
			                                            header = context.getString(R.string.axs_shared_event_status_venue_changed_full),
			                                            altFullDescription = context.getString(R.string.axs_shared_event_status_alt_full_description))
			AXSEventTicketingStatus.RescheduledAndVenueChange -> Info(color = context.getThemeColor(R.attr.axsPrimaryColor),
			                                                          shortDescription = context.getString(R.string.axs_shared_event_status_rescheduled_and_venue_changed),
			                                                          header = context.getString(R.string.axs_shared_event_status_rescheduled_and_venue_changed_full),
			                                                          altFullDescription = context.getString(R.string.axs_shared_event_status_alt_full_description))
			else -> null
		}
	}

	/**
	 * header and shortDescription are always set. fullDescription is set only for a pending
	 * refund, and altFullDescription only for a refund error and the reschedule or venue-change
	 * statuses. color holds the value getThemeColor returned for a theme attribute.
	 */
	class Info(val color: Int,
	           val header: String,
	           val shortDescription: String,
	           val fullDescription: String? = null,
	           val altFullDescription: String? = null)
}
