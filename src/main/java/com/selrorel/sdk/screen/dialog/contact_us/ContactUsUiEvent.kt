/*
 * Lists the UI events that the contact-us screen can emit.
 */
package com.selrorel.sdk.screen.dialog.contact_us

sealed class ContactUsUiEvent {
    object SendSupportEmail : ContactUsUiEvent()
}
