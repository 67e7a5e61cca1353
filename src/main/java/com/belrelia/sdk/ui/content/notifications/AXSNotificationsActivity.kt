package com.belrelia.sdk.ui.content.notifications

import androidx.annotation.Keep
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

/**
 * The notification inbox and its details pages.
 */
@Keep
class AXSNotificationsActivity : AXSIntegrationActivity(
    navGraphId = R.navigation.axs_notifications
)
