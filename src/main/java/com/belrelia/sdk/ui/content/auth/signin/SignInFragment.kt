/*
 * Runs the sign-in screen. It wires the email and password form, the Facebook and other provider
 * sign-ins, and navigation to password reset and sign-up to SignInViewModel. Clicks call into the
 * model. The model's observed values drive the UI: inputForm.ready enables the sign-in button,
 * loader toggles the progress views and passes finished results to processAuthResult, and
 * notificationData fills or hides the banner. showError, showNotification and the notification
 * observer all write to the same axsSignInBanner view. The account is reloaded every time the
 * fragment resumes.
 */
package com.belrelia.sdk.ui.content.auth.signin

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.auth.AXSSignInError
import com.belrelia.sdk.core.models.AXSSocialLoginOption
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.clearText
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.content.auth.base.entrypoint.AuthEntryPointFragment
import com.belrelia.sdk.ui.content.auth.signin.password.ForgotPasswordViewModel
import com.belrelia.sdk.ui.content.auth.signup.SignUpViewModel
import com.belrelia.sdk.ui.template.AXSBanner
import com.belrelia.sdk.ui.template.social.AppleDialog
import com.belrelia.sdk.ui.template.social.BlizzardDialog
import com.belrelia.sdk.ui.template.social.FacebookDialog
import com.google.android.material.textfield.TextInputLayout

internal class SignInFragment : AuthEntryPointFragment() {

    /**
     * Hides the toolbar and bottom bar and sets the layout that every later findViewById call
     * relies on.
     */
    init {
        configureFragment {
            toolbarVisible = false
            botBarVisible = false
            layout = R.layout.axs_auth_signin_fragment
        }
    }

    /**
     * Created lazily, so the view model is first obtained when a view callback touches it.
     */
    override val model by lazy { getViewModel(SignInViewModel::class, null) }

    /**
     * Describes one banner. A null message is replaced by the generic error string in
     * showNotification, and autoHide false gives the banner a close icon instead.
     */
    private data class NotificationData(
        val type: AXSBanner.Type,
        val message: String?,
        val autoHide: Boolean = false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Fills the version label from AXSSDK.version using a format string.
         */
        requireView().findViewById<TextView>(R.id.axsSignInSdkVersion).text = context?.getString(R.string.axs_sign_in_sdk_version_format, AXSSDK.version)

        /**
         * The Boolean returned by onBackPressed is ignored here.
         */
        requireView().findViewById<ImageView>(R.id.axsSignInCloseBtn).setOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.axsSignInResetPassword).setOnClickListener {
            // Hands the forgot-password screen this model's notify function and state rather than
            // a fresh copy of either.
            getNavController().navigate(R.id.action_axs_sign_in_to_forgot_password, ForgotPasswordViewModel(model::notify, model.state))
        }

        /**
         * The sign-in request starts first, then any old banner is cleared, then the keyboard is
         * hidden.
         */
        requireView().findViewById<Button>(R.id.axsSignInBtn).setOnClickListener {
            model.signIn()
            model.clearNotification()
            it?.hideKeyboard()
        }

        /**
         * The Facebook button is removed from the layout when that option is disabled, not just
         * hidden.
         */
        requireView().findViewById<Button>(R.id.axsSignInWithFB).makeVisibleOrGone(model.isLoginEnabled(AXSSocialLoginOption.FACEBOOK))
        requireView().findViewById<Button>(R.id.axsSignInWithFB).setOnClickListener {
            // A null dialog result shows the generic warning, while a result is forwarded as token
            // and user id.
            FacebookDialog().show(childFragmentManager) { _, data ->
                if (data != null) model.signInWithFacebook(data.token, data.userId)
                else showNotification(NotificationData(AXSBanner.Type.Warning, getString(R.string.axs_app_unknown_error_action_close)))
            }
        }

        /**
         * Checks in order: a non-empty token with a non-null redirectUrl calls the provider,
         * passing redirectUrl in the nonce position. Otherwise a non-null error is shown, and
         * otherwise the generic text. For example, token "" with error "x" shows a banner reading
         * "x".
         */
        val handleExternalSignInResult: (
            token: String?,
            redirectUrl: String?,
            error: String?,
            authRequestProvider: (idToken: String, nonce: String) -> Unit
        ) -> Unit = { token, redirectUrl, error, authRequestProvider ->

            if (!token.isNullOrEmpty() && redirectUrl != null) authRequestProvider(token, redirectUrl)
            else if (error != null) showNotification(NotificationData(AXSBanner.Type.Warning, error))
            else showNotification(NotificationData(AXSBanner.Type.Warning, getString(R.string.axs_app_unknown_error_action_close)))

        }

        /**
         * Each entry pairs a provider with its enabled flag and a click action that opens that
         * provider's dialog. The list is only handed to SignInWaysDialog.
         */
        val providersData = listOf(
            SignIn.ProviderData(
                AXSSocialLoginOption.BLIZZARD,
                model.isLoginEnabled(AXSSocialLoginOption.BLIZZARD)
            ) {
                BlizzardDialog().show(childFragmentManager) { _, data ->
                    handleExternalSignInResult(data?.token, data?.redirectUrl, data?.error, model::signInWithBlizzard)
                }
            },
            SignIn.ProviderData(
                AXSSocialLoginOption.APPLE,
                model.isLoginEnabled(AXSSocialLoginOption.APPLE)
            ) {
                AppleDialog().show(childFragmentManager) { _, data ->
                    handleExternalSignInResult(data?.token, data?.redirectUrl, data?.error, model::signInWithApple)
                }
            },
        )

        requireView().findViewById<TextView>(R.id.axsSignInMoreWays).makeVisibleOrGone(model.isMoreLoginWaysAvailable())
        requireView().findViewById<TextView>(R.id.axsSignInMoreWays).setOnClickListener {
            // Opens the providers list dialog under the tag "signin".
            SignInWaysDialog(providersData).show(fragmentManager!!, "signin")
        }

        requireView().findViewById<TextView>(R.id.axsSignInSignUp).setOnClickListener {
            // model.state must be non-null when the sign-up link is tapped, since the !! throws
            // otherwise.
            getNavController().navigate(R.id.action_axs_sign_in_to_sign_up, SignUpViewModel(model.legalData, state = model.state!!))
        }

        /**
         * Touching anywhere on the content area hides the keyboard.
         */
        requireView().findViewById<LinearLayout>(R.id.axsSignInContent).setOnTouchListener { v, _ ->
            (v?.hideKeyboard()).so(false)
        }


        // Subscribe for fields changes
        // Error code 1 shows the e-mail error message
        model.email.bind(this, requireView().findViewById<TextInputLayout>(R.id.axsSignInEmail)) { errorCode ->
            if (errorCode == 1) getString(R.string.axs_sign_in_email_error) else null
        }

        /**
         * The password field never shows an error message, because the mapper returns null for
         * every code.
         */
        model.password.bind(this, requireView().findViewById<TextInputLayout>(R.id.axsSignInPassword)) { null }

        // Subscribe for enabling the Login button
        model.inputForm.ready.observe(this) {
            // The sign-in button stays disabled until the form reports it is ready.
            requireView().findViewById<Button>(R.id.axsSignInBtn).isEnabled = it
        }

        // Subscribe for auth loader updates
        model.loader.observeLater(this) { state ->

            requireView().findViewById<View>(R.id.axsSignInTouchBlocker).makeVisibleOrGone(state.isLoading)
            // The progress bar and the button swap places using invisible rather than gone, so the
            // layout does not shift while loading.
            requireView().findViewById<ProgressBar>(R.id.axsSignInProgress).makeVisibleOrInvisible(state.isLoading)
            requireView().findViewById<Button>(R.id.axsSignInBtn).makeVisibleOrInvisible(!state.isLoading)

            // Only a finished load that carries data is processed, and showError receives any
            // failure.
            if (!state.isLoading && state.data != null) processAuthResult(model, state.data!!, model.flow, model.legalData, ::showError)
        }

        // Subscribe for messages from SignIn
        model.notificationData.observe(this) { notification ->
            val notificationData = when (notification) {
                // Shown as an info banner that keeps its close icon.
                SignIn.Notification.ResetPasswordSent -> NotificationData(
                    AXSBanner.Type.Info,
                    getString(R.string.axs_sign_in_notification_reset_password_email_sent)
                )
                SignIn.Notification.Error -> NotificationData(
                    AXSBanner.Type.Warning,
                    getString(R.string.axs_app_unknown_error_action_close)
                )
                // The only notification created with autoHide set to true.
                SignIn.Notification.JustSignedOut -> NotificationData(
                    AXSBanner.Type.Info,
                    getString(R.string.axs_sign_in_notification_just_sing_out),
                    true
                )
                else -> null
            }
            // Any unmapped notification, including null, hides the banner.
            if (notificationData != null) showNotification(notificationData) else
                requireView().findViewById<AXSBanner>(R.id.axsSignInBanner).hide()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the forgot-password or sign-up screens.
        model.reloadAccount()
    }

    private fun showError(error: AXSSignInError?) {
        // The password is cleared before any error is shown, whatever the error kind.
        requireView().findViewById<TextInputLayout>(R.id.axsSignInPassword).editText?.clearText()
        when {
            // A null message keeps the current error text, but the error view is still made
            // visible.
            error?.invalidCredentials == true -> {
                error.message?.let {
                    requireView().findViewById<TextView>(R.id.axsSignInError).text = it
                }
                requireView().findViewById<TextView>(R.id.axsSignInError).makeVisible()
            }
            error?.distilBlocked == true -> {
                // Blocked requests are shown through showDistilError on the shared banner.
                showDistilError(requireView().findViewById<AXSBanner>(R.id.axsSignInBanner))
            }
            else -> {
                // Also reached when error is null, which then shows the generic warning text.
                showNotification(NotificationData(AXSBanner.Type.Warning, error?.message))
            }
        }
    }

    /**
     * reset() runs before message() so nothing from a previous banner remains. Non-auto-hiding
     * banners get a close icon that clears the model's notification.
     */
    private fun showNotification(data: NotificationData) {
        requireView().findViewById<AXSBanner>(R.id.axsSignInBanner)
            .reset()
            .message(
                data.type,
                data.message ?: getString(R.string.axs_app_unknown_error_action_close)
            )
            .apply {
                if (data.autoHide) autoHide()
                else icon(R.drawable.axs_ic_toolbar_close) {
                    model.clearNotification()
                }
            }
            .show()
    }


    /**
     * finishAuthFlow runs only when navigating up to the sign-up destination fails.
     */
    override fun onBackPressed(): Boolean =
        getNavController().navigateUp(R.id.axs_sign_up_fragment) || finishAuthFlow(model).so(true)
}
