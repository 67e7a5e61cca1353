/*
 * Opens the auth navigation graph in sign-in mode by handing the integration activity an
 * AuthViewModel built with SignIn.
 */
package com.belrelia.sdk.ui.content.auth

import androidx.annotation.Keep
import androidx.lifecycle.ViewModel
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.content.auth.AuthViewModel.Mode.SignIn
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

@Keep
class AXSSignInActivity : AXSIntegrationActivity(
        navGraphId = R.navigation.axs_auth
) {

    override fun getInitialViewModel(): ViewModel = AuthViewModel(SignIn)

    override fun finish() {
        // Authorization is read at finish time; if the user is not authorized, the activity keeps
        // Android's default canceled result.
        if (AXSSDK.user.isAuthorized) setResult(RESULT_OK)
        super.finish()
    }
}
