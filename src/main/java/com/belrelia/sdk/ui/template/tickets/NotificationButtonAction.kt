/*
 * Banner button callback that runs the notification's own button action, if any, and then the
 * shared onHide, in that order. The banner argument is unused.
 */
package com.belrelia.sdk.ui.template.tickets

import com.belrelia.sdk.ui.template.AXSBanner

internal class NotificationButtonAction(private val notification: AXSYourTicketsView.NotificationData, private val onHide: () -> Unit) : Function1<AXSBanner, Unit> {
    override fun invoke(_banner: AXSBanner) {
        notification.onButtonClick?.invoke()
        onHide()
    }
}
