/*
 * Picks at most one pending notification from the tickets model and shows it in the tickets
 * banner, or hides the banner when none applies. The when branches are tried in a fixed priority
 * order: invalidated history, donated refund, email sent, no internet, failed history, then
 * verification required. Only the first match is handled on each call. Each branch builds a
 * NotificationData, and the block after the when turns its fields into banner settings, with the
 * small action classes wired in as callbacks. HideOnClickAction receives this handler so it can
 * clear the model entry and refresh every tab adapter.
 */
package com.belrelia.sdk.ui.template.tickets

import com.belrelia.sdk.core.utils.SpannableBuilder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.template.AXSBanner

internal class NotificationsHandler(internal val ticketsView: AXSYourTicketsView, internal val tabsData: ArrayList<AXSYourTicketsView.TabData>) : Function1<Unit, Unit> {

    override fun invoke(_unit: Unit) {
        // The Unit argument is ignored. Each call reads the model's current notification list
        // afresh, and every branch casts the model to the view model type.
        val notification = when {
            (ticketsView.model as AXSYourTicketsViewModel).notifications.contains(Tickets.Notification.OrderHistoryInvalidated) -> {
                // An invalidated history is reloaded and cleared rather than shown. This call
                // therefore yields null and hides the banner, even when other notifications are
                // pending.
                ticketsView.reloadOrderHistory()
                ticketsView.model.clearNotification(Tickets.Notification.OrderHistoryInvalidated)
                null
            }

            (ticketsView.model as AXSYourTicketsViewModel).notifications.any { it is Tickets.Notification.RefundDonated } -> {
                val notification = (ticketsView.model as AXSYourTicketsViewModel).notifications.first { it is Tickets.Notification.RefundDonated }
                        as Tickets.Notification.RefundDonated
                // Link text exists only when the charity has a url. Otherwise the third span gets
                // null text, and the click action holds a null url.
                val learnMoreText = notification.charity?.url?.let {
                    ticketsView.context.getString(R.string.axs_tickets_learn_more)
                }
                // messageId is 0 because the display block below prefers the built message over
                // messageId. This banner auto-hides after 10000 ms, that is 10 seconds.
                AXSYourTicketsView.NotificationData(
                        notification = notification,
                        messageId = 0,
                        message = SpannableBuilder.buildSpannable(
                                ticketsView.context!!,
                                listOf(
                                        SpannableBuilder.SpanData(
                                                text = ticketsView.context.getString(R.string.axs_your_tickets_order_refund_donated),
                                                fontRes = R.font.axs_sdk_font_bold
                                        ),
                                        SpannableBuilder.SpanData(
                                                text = notification.charity?.msg
                                        ),
                                        SpannableBuilder.SpanData(
                                                text = learnMoreText,
                                                fontRes = R.font.axs_sdk_font_black,
                                                onClick = LearnMoreAction(this, notification.charity?.url)
                                        )
                                )
                        ),
                        type = AXSBanner.Type.Success,
                        isAutoHide = true,
                        autoHideDuration = 10000L
                )
            }

            (ticketsView.model as AXSYourTicketsViewModel).notifications.contains(Tickets.Notification.VerificationEmailSent) -> {
                AXSYourTicketsView.NotificationData(
                        notification = Tickets.Notification.VerificationEmailSent,
                        messageId = R.string.axs_your_tickets_notification_email_sent,
                        isAutoHide = true
                )
            }

            (ticketsView.model as AXSYourTicketsViewModel).notifications.contains(Tickets.Notification.NoInternet) -> {
                // isHideOnClick is false, so pressing the retry button does not clear NoInternet
                // through HideOnClickAction. The button is also told not to hide on click.
                AXSYourTicketsView.NotificationData(
                        notification = Tickets.Notification.NoInternet,
                        messageId = R.string.axs_your_tickets_notification_no_internet,
                        type = AXSBanner.Type.Warning,
                        buttonTextId = R.string.axs_your_tickets_notification_no_internet_button,
                        isHideOnClick = false,
                        iconId = R.drawable.axs_ic_toolbar_close,
                        onButtonClick = NoInternetRetryAction(this)
                )
            }

            (ticketsView.model as AXSYourTicketsViewModel).notifications.contains(Tickets.Notification.OrderHistoryFailed) -> {
                AXSYourTicketsView.NotificationData(
                        notification = Tickets.Notification.OrderHistoryFailed,
                        messageId = R.string.axs_your_tickets_notification_order_history_failed,
                        type = AXSBanner.Type.Warning,
                        onButtonClick = ReloadOrderHistoryAction(ticketsView)
                )
            }

            (ticketsView.model as AXSYourTicketsViewModel).notifications.contains(Tickets.Notification.AccountVerificationRequired) -> {
                AXSYourTicketsView.NotificationData(
                        notification = Tickets.Notification.AccountVerificationRequired,
                        messageId = R.string.axs_your_tickets_notification_verify_email,
                        buttonTextId = R.string.axs_your_tickets_notification_verify_email_button,
                        iconId = R.drawable.axs_ic_toolbar_close,
                        type = AXSBanner.Type.Warning,
                        onButtonClick = SendVerificationEmailAction(ticketsView)
                )
            }

            else -> null
        }

        if (notification != null) {
            // onHide is shared by every dismissal path below. It clears the model entry only for
            // hide-on-click notifications.
            val onHide = HideOnClickAction(notification, this)

            // Settings below apply to the banner instance returned by reset(), and the chain ends
            // with show().
            ticketsView.findViewById<AXSBanner>(R.id.axsYourTicketsBanner).reset().apply {
                if (notification.message != null) {
                    message(notification.type, notification.message)
                } else {
                    message(notification.type, notification.messageId)
                }
                // Auto-hide excludes both button and icon. Without auto-hide, a button text wins
                // over an icon, and with neither one set, no dismissal callback is attached.
                if (notification.isAutoHide) {
                    autoHide(notification.autoHideDuration, AutoHideDismissAction(notification, onHide))
                } else {
                    if (notification.buttonTextId != null) {
                        button(notification.buttonTextId, notification.isHideOnClick, NotificationButtonAction(notification, onHide))
                    } else if (notification.iconId != null) {
                        icon(notification.iconId, NotificationDismissAction(notification, onHide))
                    }
                }
                notification.onClick?.let {
                    onClick(it)
                }
                show()
            }
        } else {
            ticketsView.findViewById<AXSBanner>(R.id.axsYourTicketsBanner).hide()
        }
    }
}
