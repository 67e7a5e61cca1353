/*
 * Routes the user on as soon as its view exists, showing nothing itself: to sign-in when
 * unauthorized, to the cached upcoming order's details when there is one, and otherwise to the
 * no-upcoming-events screen.
 */
package com.belrelia.sdk.ui.content.tickets.upcoming

import android.os.Bundle
import android.view.View
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.navController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.content.auth.AuthViewModel
import com.belrelia.sdk.ui.content.tickets.details.OrderDetailsViewModel

internal class UpcomingEventFragment : BaseFragment() {
	/**
	 * Resolved lazily, on first use in onViewCreated.
	 */
	private val model: UpcomingEventViewModel by lazy { getViewModel() }

	init {
		configureFragment {
			botBarVisible = false
			toolbarVisible = false
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Sign-in is checked first, so a cached order is never opened for an unauthorized user.
		when {
			!model.authorized      -> navController.navigate(R.id.action_axs_upcoming_event_to_auth,
			                                                 AuthViewModel(AuthViewModel.Mode.SignIn))
			// The !! is needed because model is a delegated property and cannot be smart-cast; the
			// check above keeps the value non-null.
			model.order != null    -> navController.navigate(R.id.action_axs_upcoming_event_to_order_details,
			                                                 OrderDetailsViewModel(model.order!!))
			else                   -> navController.navigate(R.id.action_axs_upcoming_event_to_no_upcoming_events)
		}
	}
}
