/*
 * Passes the learn-more url to the view's web-page callback, or an empty string when the url is
 * null.
 */
package com.belrelia.sdk.ui.template.tickets

internal class LearnMoreAction(
    private val handler: NotificationsHandler,
    private val learnMoreUrl: String?
) : () -> Unit {

    override fun invoke() {
        handler.ticketsView.onNavigateToWebPage?.invoke(learnMoreUrl ?: "")
    }
}
