/*
 * Runs the forgot-password screen by wiring its views to ForgotPasswordViewModel. The reset button
 * calls resetPassword, the email field is bound to the model's form item, and the button is
 * enabled only while the form reports ready. While a request is loading, the screen hides the
 * keyboard, blocks touches and swaps the button for a progress bar. When the request finishes,
 * success reports back and navigates up, and failure shows a warning banner.
 */
package com.belrelia.sdk.ui.content.auth.signin.password

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.content.auth.base.BaseAuthFragment
import com.belrelia.sdk.ui.template.AXSBanner
import com.google.android.material.textfield.TextInputLayout

internal class ForgotPasswordFragment : BaseAuthFragment() {
    init {
        configureFragment {
            botBarVisible = false
            layout = R.layout.axs_auth_forgot_password_fragment
            title = R.string.axs_forgot_password_title
            homeIcon = R.drawable.axs_ic_toolbar_back
        }
    }

    private val model by lazy {
        getViewModel(ForgotPasswordViewModel::class, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.axsForgotPasswordResetBtn).setOnClickListener { model.resetPassword() }
        model.run {
            email.bind(
                lifecycleOwner = this@ForgotPasswordFragment,
                textInputLayout = requireView().findViewById(R.id.axsForgotPasswordEmail),
                errorHandler = {
                    when (it) {
                        // Only the invalid-email code from the model's regex check gets a message.
                        // Any other error code is handed to bind as null.
                        ForgotPasswordViewModel.INVALID_EMAIL_ERROR -> getString(R.string.axs_forgot_password_email_error)
                        else -> null
                    }
                }
            )
        }

        model.inputForm.ready.observe(this) {
            requireView().findViewById<Button>(R.id.axsForgotPasswordResetBtn).isEnabled = it
        }

        model.notificationData.observe(this) {
            // Only Notification.Error has a message. A null value, set by clearNotification, falls
            // to the else branch and hides the banner.
            val messageId = when (it) {
                ForgotPasswordViewModel.Notification.Error -> R.string.axs_forgot_password_error
                else -> null
            }
            if (messageId != null) {
                requireView().findViewById<AXSBanner>(R.id.axsForgotPasswordBanner).run {
                    reset()
                        .icon(R.drawable.axs_ic_toolbar_close)
                        .message(AXSBanner.Type.Warning, messageId)
                        .show()
                }
            } else {
                requireView().findViewById<AXSBanner>(R.id.axsForgotPasswordBanner).hide()
            }
        }

        model.loader.observeLater(this) {
            if (it.isLoading) {
                // When loading starts, the keyboard is hidden and the email field loses focus,
                // while the touch blocker shown below stops other input.
                requireView().findViewById<TextInputLayout>(R.id.axsForgotPasswordEmail).hideKeyboard()
                requireView().findViewById<TextInputLayout>(R.id.axsForgotPasswordEmail).clearFocus()
            }
            // Every loader change first clears the notification, so a banner left from an earlier
            // failure is removed. A new failure then sets it again through onEmailSendFailed.
            model.clearNotification()
            requireView().findViewById<View>(R.id.axsForgotPasswordTouchBlocker).makeVisibleOrGone(it.isLoading)
            requireView().findViewById<ProgressBar>(R.id.axsForgotPasswordProgress).makeVisibleOrGone(it.isLoading)
            // The button's visibility is the inverse of the progress bar's, so exactly one of them
            // is visible at any time.
            requireView().findViewById<Button>(R.id.axsForgotPasswordResetBtn).makeVisibleOrGone(!it.isLoading)
            if (!it.isLoading) {
                // it.data is the Boolean produced by resetPassword's load block, which is true
                // only when the repository response carried non-null data.
                if (it.data) {
                    // onEmailSend is called before navigateUp, so the sign-in callback receives
                    // ResetPasswordSent before this screen is left.
                    model.onEmailSend()
                    navigateUp()
                } else {
                    model.onEmailSendFailed()
                }

            }
        }
    }
}
