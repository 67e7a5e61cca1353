/*
 * Banner icon callback that ignores the banner and only runs onHide. The notification's button
 * action is never invoked here.
 */
package com.belrelia.sdk.ui.template.tickets

import com.belrelia.sdk.ui.template.AXSBanner

internal class NotificationDismissAction(private val notification: AXSYourTicketsView.NotificationData, private val onHide: () -> Unit) : Function1<AXSBanner, Unit> {
    override fun invoke(_banner: AXSBanner) {
        onHide()
    }
}
