/*
 * Shared base for auth screens that turns an AuthFlow result into the next step: passing an error
 * to a handler, finishing the flow, or opening the screen for the first pending requirement.
 * finishAuthFlow writes the final outcome into the model's state, reloads order history through
 * AppViewModel when authorized, then calls navigateUp with the axs_auth id. Requirement screens
 * get view models built from the same flow, legal data and state, so they continue the same flow.
 */
package com.belrelia.sdk.ui.content.auth.base

import androidx.annotation.IdRes
import androidx.lifecycle.ViewModel
import androidx.navigation.NavOptions
import com.belrelia.sdk.core.api.user.auth.AXSSignInError
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.flows.AuthFlow.Requirement.CorrectEmail
import com.belrelia.sdk.core.flows.AuthFlow.Requirement.MarketingConsent
import com.belrelia.sdk.core.flows.AuthFlow.Requirement.Migration
import com.belrelia.sdk.core.flows.AuthFlow.Requirement.UpdatePassword
import com.belrelia.sdk.core.flows.AuthFlow.Requirement.VerifyEmail
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.models.AppViewModel
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.lazyActivityViewModel
import com.belrelia.sdk.ui.content.auth.newpassword.NewPasswordViewModel
import com.belrelia.sdk.ui.content.auth.partner.PartnerSignInViewModel
import com.belrelia.sdk.ui.content.auth.signup.gdpr.GDPRAgreementViewModel
import com.belrelia.sdk.ui.content.auth.unverified.UnverifiedEmailViewModel
import com.belrelia.sdk.ui.content.auth.verify.VerifyAccountViewModel

open class BaseAuthFragment : BaseFragment() {

    private val appModel by lazyActivityViewModel(AppViewModel::class)

    fun finishAuthFlow(model: BaseAuthViewModel) {

        // The state is written first, so the shared LiveData already holds the outcome before the
        // screens are left.
        model.updateAuthState()

        // Order history is reloaded only for an authorized user; an unauthorized exit just
        // navigates.
        if (model.authorized) appModel.reloadOrderHistory()

        getNavController().navigateUp(R.id.axs_auth, true)
    }

    fun processAuthResult(model: BaseAuthViewModel, result: AuthFlow.Result,
                                  flow: AuthFlow, legalData: LocalesRepository.LegalData?,
                                  errorHandler: (AXSSignInError.() -> Unit)? = null
    ) {
        // Statuses other than Error, Authenticated and InProgress do nothing.
        when (result.status) {
            // The handler runs with the error as its receiver, and only when both the handler and
            // the error are non-null.
            AuthFlow.Status.Error -> errorHandler?.let { result.error?.it() }
            AuthFlow.Status.Authenticated -> finishAuthFlow(model)
            AuthFlow.Status.InProgress -> processInProgressState(model, flow, legalData)
            else -> {
            }
        }
    }

    private fun processInProgressState(model: BaseAuthViewModel,
                                               flow: AuthFlow, legalData: LocalesRepository.LegalData?
    ) {
        // The when takes only the first matching branch, so its order sets priority: with
        // Migration and VerifyEmail both pending and no MarketingConsent, only the verify-account
        // screen opens. With none of these requirements pending, nothing happens.
        when {

            MarketingConsent in flow.requirements -> navigateTo(
                    dest = R.id.axs_gdpr_agreement_fragment,
                    model = GDPRAgreementViewModel(flow, legalData, model.state)
            )

            // Migration, UpdatePassword and CorrectEmail unwrap state with !! and throw if the
            // model has none, while the GDPR and unverified-email models accept it as nullable.
            Migration in flow.requirements -> navigateTo(
                    dest = R.id.axs_verify_account_fragment,
                    model = VerifyAccountViewModel(flow, legalData, model.state!!)
            )

            VerifyEmail in flow.requirements -> navigateTo(
                    dest = R.id.axs_unverified_account_fragment,
                    model = UnverifiedEmailViewModel(flow, legalData, model.state)
            )

            UpdatePassword in flow.requirements -> navigateTo(
                    dest = R.id.axs_new_password_fragment,
                    model = NewPasswordViewModel(flow, legalData, model.state!!)
            )

            CorrectEmail in flow.requirements -> navigateTo(
                    dest = R.id.axs_partner_sign_in_fragment,
                    model = PartnerSignInViewModel(model.state!!)
            )
        }
    }

    /**
     * Every requirement screen opens with the same default enter, exit, pop-enter and pop-exit
     * animations, and its model is passed along with the navigate call.
     */
    private fun <Model : ViewModel> navigateTo(
            @IdRes dest: Int, model: Model? = null
    ) {
        val options = NavOptions.Builder()
                .setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .build()

        try {
            getNavController().navigate(dest, model, options)
        } catch (ignore: IllegalArgumentException) {
            // navigation failures are silently ignored
        }
    }
}
