/*
 * Button action that asks the tickets model to send a verification email.
 */
package com.belrelia.sdk.ui.template.tickets

internal class SendVerificationEmailAction(private val ticketsView: AXSYourTicketsView) : () -> Unit {
    override fun invoke() {
        ticketsView.model.sendVerificationEmail()
    }
}
