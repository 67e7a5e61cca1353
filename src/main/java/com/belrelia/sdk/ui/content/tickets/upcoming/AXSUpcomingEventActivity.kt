package com.belrelia.sdk.ui.content.tickets.upcoming

import androidx.annotation.Keep
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

/**
 * The next event's tickets: sign-in when needed, then the upcoming order, or the no upcoming
 * events page.
 */
@Keep
class AXSUpcomingEventActivity : AXSIntegrationActivity(
    navGraphId = R.navigation.axs_upcoming_event
)
