package com.belrelia.sdk.ui.content.account

import androidx.annotation.Keep
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

/**
 * The account screens (profile, password, order history, sales balance, about, customize), from
 * the my account page.
 */
@Keep
class AXSMyAccountActivity : AXSIntegrationActivity(
    navGraphId = R.navigation.axs_my_account
)
