/*
 * Shows an email-verification screen that polls the view model every five seconds and updates its
 * controls and banners from two loaders. accountLoader reports whether verification is complete;
 * emailSendingLoader reports the result of each send or resend request. Each observer reads the
 * other loader's isLoading, so the progress bar and resend group reflect both requests. When
 * verification completes, polling stops and a success banner is shown; after it hides itself, the
 * auth flow continues. Pressing back or close before that removes the VerifyEmail requirement and
 * leaves the screen.
 */
package com.belrelia.sdk.ui.content.auth.unverified

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.utils.SpannableBuilder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.CoroutineTimer
import com.belrelia.sdk.ui.base.utils.UI
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.content.auth.base.BaseAuthFragment
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.template.AXSBanner

internal class UnverifiedEmailFragment : BaseAuthFragment() {

    /**
     * Obtained lazily on first access, so the view model is only fetched when the timer callback
     * or onViewCreated first uses it.
     */
    private val model: UnverifiedEmailViewModel by lazy { getViewModel(UnverifiedEmailViewModel::class, null) }

    /**
     * Built with the fragment but idle until started in onViewCreated; each tick reloads the
     * verification state, which reaches the accountLoader observer below.
     */
    private val timer = CoroutineTimer(EMAIL_VERIFICATION_PERIOD, EMAIL_VERIFICATION_PERIOD).onPeriod {
        model.loadEmailVerificationState()
    }

    /**
     * Runs at construction, before any view exists: hides the bottom bar and shows a toolbar whose
     * home icon is a close icon.
     */
    init {
        configureFragment {
            botBarVisible = false
            layout = R.layout.axs_auth_unverified_email_fragment
            homeIcon = R.drawable.axs_ic_toolbar_close
            toolbarVisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers

        model.accountLoader.observeLater(this) { state ->
            requireView().findViewById<LinearLayout>(R.id.axsUnverifiedEmailResendGroup).makeVisibleOrInvisible(!state.isLoading && !model.emailSendingLoader.isLoading)
            // Both views check both loaders, so a request in flight on either one shows the
            // spinner and hides the resend group; for example, with the account idle and an email
            // being sent, the progress bar is shown. Invisible rather than gone keeps their layout
            // space.
            requireView().findViewById<ProgressBar>(R.id.axsUnverifiedEmailProgress).makeVisibleOrInvisible(state.isLoading || model.emailSendingLoader.isLoading)

            state.data?.let { data ->
                if (!state.isLoading) {
                    // Only settled data is acted on. A completed requirement ends polling and
                    // shows success; an Error status shows the warning; any other status waits for
                    // the next poll.
                    if (data.requirementCompleted) {

                        // Stopping here means later ticks no longer reload the state, so the
                        // success banner is not rebuilt while it is showing.
                        timer.stop()

                        // Email verified banner

                        requireView().findViewById<AXSBanner>(R.id.axsUnverifiedEmailBanner)
                            .reset()
                            .message(
                                AXSBanner.Type.Success,
                                SpannableBuilder.buildSpannable(
                                    context!!,
                                    listOf(
                                        SpannableBuilder.SpanData(context?.getString(R.string.axs_auth_notification_success_header), R.font.axs_sdk_font_bold),
                                        SpannableBuilder.SpanData(context?.getString(R.string.axs_auth_notification_email_verified_message))
                                    )
                                )
                            )
                            .autoHide { processAuthResult(data) }
                            .show()
                    }
                    else if (data.result.status == AuthFlow.Status.Error)
                        showError()
                }
            }
        }

        model.emailSendingLoader.observe(this) { state ->
            requireView().findViewById<LinearLayout>(R.id.axsUnverifiedEmailResendGroup).makeVisibleOrInvisible(!state.isLoading && !model.accountLoader.isLoading && model.hasFirstEmailSent)
            requireView().findViewById<ProgressBar>(R.id.axsUnverifiedEmailProgress).makeVisibleOrInvisible(state.isLoading || model.accountLoader.isLoading)

            // Before the first email, only the send button is offered; afterwards the description
            // group appears. It uses gone, so it takes no space while hidden.
            requireView().findViewById<Button>(R.id.axsUnverifiedEmailSendEmail).makeVisibleOrInvisible(!state.isLoading && !model.hasFirstEmailSent)
            requireView().findViewById<LinearLayout>(R.id.axsUnverifiedEmailDescGroup).makeVisibleOrGone(!state.isLoading && model.hasFirstEmailSent)

            if (state.isLoading) {
                // Nothing
            }
            else {
                state.data.let {

                    // A null result hides the banner; the when below then matches no branch, since
                    // it lists only non-null results.
                    if (it == null)
                        requireView().findViewById<AXSBanner>(R.id.axsUnverifiedEmailBanner).hide()

                    when (it) {

                        // A plain send changes nothing beyond the visibility updates above.
                        UnverifiedEmailViewModel.ResendEmailResult.EmailSent -> {}

                        UnverifiedEmailViewModel.ResendEmailResult.Error -> showError()

                        UnverifiedEmailViewModel.ResendEmailResult.SecondEmailSent ->
                            requireView().findViewById<AXSBanner>(R.id.axsUnverifiedEmailBanner)
                                .reset()
                                .message(
                                    AXSBanner.Type.Success,
                                    getString(R.string.axs_unverified_email_banner_sent_first)
                                )
                                .show()

                        UnverifiedEmailViewModel.ResendEmailResult.ThirdEmailSent ->
                            requireView().findViewById<AXSBanner>(R.id.axsUnverifiedEmailBanner)
                                .reset()
                                .message(
                                    AXSBanner.Type.Warning,
                                    getString(R.string.axs_unverified_email_banner_sent_second)
                                )
                                .show()

                        // The second span is clickable and opens the web page screen with the view
                        // model's supportUrl.
                        UnverifiedEmailViewModel.ResendEmailResult.MaxResendAttemptsReached ->
                            requireView().findViewById<AXSBanner>(R.id.axsUnverifiedEmailBanner)
                                .reset()
                                .message(
                                    AXSBanner.Type.Warning,
                                    SpannableBuilder.buildSpannable(
                                        context!!,
                                        listOf(
                                            SpannableBuilder.SpanData(getString(R.string.axs_unverified_email_banner_sent_max_attempts_text)),
                                            SpannableBuilder.SpanData(getString(R.string.axs_unverified_email_banner_sent_max_attempts_support)) {

                                                // Open the support page

                                                getNavController(this).navigate(
                                                    R.id.axs_web_page,
                                                    WebPageViewModel(model.supportUrl, "", true)
                                                )
                                            }
                                        )
                                    )
                                )
                                .show()
                    }
                }
            }
        }

        // View binding

        requireView().findViewById<TextView>(R.id.axsUnverifiedEmailResendEmail).setOnClickListener {
            // The text link and the button both call resendEmail; which result comes back, first,
            // second, third or over the limit, is decided by the view model.
            model.resendEmail()
        }

        requireView().findViewById<Button>(R.id.axsUnverifiedEmailSendEmail).setOnClickListener {
            model.resendEmail()
        }

        // Started only after both observers are registered, in the fragment's scope on the UI
        // dispatcher, so each tick's reload is handled by the observers above.
        timer.start(scope, UI)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up a verification finished outside the app without
        // waiting for the next timer tick.
        model.loadEmailVerificationState()
    }

    private fun processAuthResult(res: AuthFlow.RequirementResult) {
        // Passes the flow and legal data to the base helper; the lambda shows the error banner if
        // continuing the flow fails.
        processAuthResult(model, res.result, model.flow, model.legalData) {
            showError()
        }
    }

    /**
     * Shared by the account, sending and flow-result failures; reset clears whatever banner
     * content was shown before.
     */
    private fun showError() {
        requireView().findViewById<AXSBanner>(R.id.axsUnverifiedEmailBanner)
            .reset()
            .message(
                AXSBanner.Type.Warning,
                getString(R.string.axs_app_unknown_error_action_close)
            )
            .icon(R.drawable.axs_ic_toolbar_close)
            .show()
    }

    /**
     * The toolbar close icon behaves exactly like the back button.
     */
    override fun onHomePressed() = onBackPressed()

    override fun onBackPressed(): Boolean {

        // Once verified, back is swallowed so that the success banner's auto-hide is what moves
        // the flow on.
        if (model.accountLoader.data != null && model.accountLoader.data!!.requirementCompleted) {
            // Already verified: stay here and let the success banner continue the flow
            return true
        }
        else {
            // The requirement is removed before navigating up to the auth destination. Both
            // branches return true, so the back press is always consumed here.
            model.flow.removeRequirement(AuthFlow.Requirement.VerifyEmail)

            getNavController(this).navigateUp(R.id.axs_auth)
            return true
        }
    }

    companion object {
        private const val EMAIL_VERIFICATION_PERIOD = 5000L // Polling period in ms for the email verification state
    }
}
