/*
 * Carries the order and an optional notification callback from the activity to the details
 * fragment, which forwards both to the next screen.
 */
package com.belrelia.sdk.ui.content.tickets.details

import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.content.tickets.Tickets

class OrderDetailsViewModel(
    val order: AXSOrder,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
) : BaseViewModel()
