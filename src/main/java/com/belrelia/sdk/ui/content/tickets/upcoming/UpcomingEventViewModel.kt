/*
 * Takes a snapshot, at construction, of the two values UpcomingEventFragment routes on; both
 * repositories default to the AXSSDK user objects.
 */
package com.belrelia.sdk.ui.content.tickets.upcoming

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.ui.base.template.BaseViewModel

internal class UpcomingEventViewModel(userRepository: UserRepository = AXSSDK.user,
                                      ticketsRepository: TicketsRepository = AXSSDK.user.tickets) : BaseViewModel() {

	/**
	 * Null when no order history is cached or it has no upcoming event; later cache changes are
	 * not picked up.
	 */
	val order = ticketsRepository.cachedOrderHistory.data?.upcomingEvent
	val authorized = userRepository.isAuthorized
}
