/*
 * Gives the empty upcoming-events screen the user's profile image and profile, both read once at
 * construction.
 */
package com.belrelia.sdk.ui.content.tickets.upcoming.empty

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.ui.base.template.BaseViewModel

internal class NoUpcomingEventsViewModel(private val userRepository: UserRepository = AXSSDK.user) : BaseViewModel() {
	val userImage = userRepository.profileImage
	val userProfile = userRepository.profile
	/**
	 * Re-read on every access; false when linkedFlashUsers is null or empty.
	 */
	val hasFSAccount get() = userRepository.linkedFlashUsers?.isNotEmpty() == true
}
