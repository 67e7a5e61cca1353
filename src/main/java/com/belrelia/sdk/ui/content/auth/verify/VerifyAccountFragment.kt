/*
 * Shows the verify-account screen with a send-email button, a progress indicator and a banner,
 * driven by VerifyAccountViewModel's account loader and email-sending state. Each observer reads
 * both loaders, so the button hides and progress shows while either is busy. A loaded account
 * result goes to processAuthResult, the account is reloaded on each resume, and close, back and
 * home all continue the flow with the Migration requirement removed.
 */
package com.belrelia.sdk.ui.content.auth.verify

import android.os.Bundle
import android.view.View
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.lazyViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.content.auth.base.BaseAuthFragment
import com.belrelia.sdk.ui.template.AXSBanner
import kotlinx.android.synthetic.main.axs_auth_verify_account_fragment.view.*

@Suppress("MemberVisibilityCanBePrivate")
class VerifyAccountFragment : BaseAuthFragment() {

    internal val model by lazyViewModel<VerifyAccountViewModel>()

    init {
        configureFragment {
            botBarVisible = false
            layout = R.layout.axs_auth_verify_account_fragment
            toolbarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Once loading ends with data, the result goes to processAuthResult, which gets showError
        // as its failure callback.
        model.loader.observe(this) {
            requireView().axsVerifyAccountSendEmail.makeVisibleOrInvisible(!it.isLoading && !model.emailSendingState.isLoading)
            requireView().axsVerifyAccountProgress.makeVisibleOrInvisible(it.isLoading || model.emailSendingState.isLoading)
            if (!it.isLoading && it.data != null) processAuthResult(model, it.data!!, model.getFlow(), model.legalData) { showError() }
        }

        model.emailSendingState.observe(this) {
            requireView().axsVerifyAccountSendEmail.makeVisibleOrInvisible(!it.isLoading && !model.loader.isLoading)
            requireView().axsVerifyAccountProgress.makeVisibleOrInvisible(it.isLoading || model.loader.isLoading)
            // The data is a Boolean: true shows an auto-hiding info banner, and false shows the
            // error banner.
            if (!it.isLoading && it.data != null) {
                if (it.data!!) {
                    requireView().axsVerifyAccountBanner.reset()
                        .message(AXSBanner.Type.Info, getString(R.string.axs_verify_account_notification_email_sent))
                        .autoHide()
                        .show()
                } else {
                    showError()
                }
            }
        }

        requireView().axsVerifyAccountCloseBtn.setOnClickListener { continueAuthFlow() }
        requireView().axsVerifyAccountSendEmail.setOnClickListener { model.sendEmail() }
    }

    // Unlike the sent notice, this warning banner is not auto-hidden and carries a close icon.
    internal fun showError() {
        requireView().axsVerifyAccountBanner.reset()
            .message(AXSBanner.Type.Warning, getString(R.string.axs_app_unknown_error_action_close))
            .icon(R.drawable.axs_ic_toolbar_close)
            .show()
    }

    private fun continueAuthFlow() {
        // Drops the Migration requirement from the current flow and hands the result to
        // processAuthResult.
        processAuthResult(model, model.getFlow().removeRequirement(AuthFlow.Requirement.Migration), model.getFlow(), model.legalData)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the account on each resume, so its state is read again whenever the screen
        // returns to the foreground.
        model.reloadAccount()
    }

    override fun onHomePressed(): Boolean = onBackPressed()

    override fun onBackPressed(): Boolean {
        continueAuthFlow()
        // Returning true marks the back press as handled, so continueAuthFlow decides where the
        // user goes next.
        return true
    }
}
