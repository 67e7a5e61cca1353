/*
 * Shows the one-time-code entry screen from an EnterOtpViewModel and sends the user's actions as
 * EnterOtpUiEvent values. The watcher maps model fields onto the views: the title, whether submit
 * is enabled, the code in the input, the loading state and one error line. setupUI routes clicks,
 * code edits and back presses to onNextUiEvent or bindTo. The bindings are installed through
 * EnterOtpModule in installModules and set up in onCreate.
 */
package com.selrorel.sdk.screen.authorization.enterotp

import android.os.Bundle
import android.view.View
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.EnterOtpModule
import com.selrorel.sdk.extensions.hideSoftKeyboard
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.view.base.BaseAuthorizationFragment
import com.selrorel.sdk.view.base.IBackPressed
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport
import com.jakewharton.rxbinding3.view.clicks
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__registration__enter_otp_fragment.*
import toothpick.Scope

class EnterOtpFragment : BaseAuthorizationFragment<EnterOtpUiEvent, EnterOtpViewModel>(),
        ICloseButtonMenuSupport,
        IBackPressed {
    @Inject lateinit var bindings: EnterOtpBindings

    /**
     * Each invoke ties one model property to a view, while watch with an identity selector runs
     * its block against the whole model.
     */
    override val watcher = ModelWatcher.Builder<EnterOtpViewModel>().apply {
        invoke(EnterOtpViewModel::phoneNumber) {
            titleTxt.setHtml(getString(R.string.fsof_sdk__enter_verification_code__title, it.shortFormattedPhoneNumber))
        }
        invoke(EnterOtpViewModel::otpIsValid) {
            submitBtn.isEnabled = it
        }
        invoke(EnterOtpViewModel::otp) {
            // The guard skips the write when the view already holds this code. For example, typing
            // "12" sends OtpChanged("12"), and when "12" comes back from the model the view is
            // left alone.
            if (otpView.otp != it) {
                // Mute the change listener so setting the value programmatically is not reported back as a UI event
                otpView.onOTPChangedListener = {}
                otpView.otp = it
                // This must stay the same as the listener installed in setupUI, or edits would
                // stop producing OtpChanged after the first programmatic update.
                otpView.onOTPChangedListener = {
                    onNextUiEvent(EnterOtpUiEvent.OtpChanged(it))
                }
            }
        }
        invoke(EnterOtpViewModel::isLoading) {
            when (it) {
                true -> showLoading()
                else -> hideLoading()
            }
        }
        // The first true flag wins, so only one error shows at a time. If both invalid and expired
        // are set, the invalid message appears; with no flag set, the error line is hidden.
        watch({ it }) { model ->
            when {
                model.isInvalidVerificationCode -> {
                    errorTxt.setText(R.string.fsof_sdk__message_error__invalid_verification_code)
                    errorTxt.visibility = View.VISIBLE
                }
                model.isVerificationCodeExpired -> {
                    errorTxt.setText(R.string.fsof_sdk__message_error__verification_code_expired)
                    errorTxt.visibility = View.VISIBLE
                }
                model.isVerificationCodeHasBeenUsed -> {
                    errorTxt.setText(R.string.fsof_sdk__message_error__verification_code_already_used)
                    errorTxt.visibility = View.VISIBLE
                }
                model.isLockAccount -> {
                    errorTxt.setText(R.string.fsof_sdk__message_error__number_of_attempts_exceeded)
                    errorTxt.visibility = View.VISIBLE
                }
                else -> errorTxt.visibility = View.GONE
            }
        }
    } .build()

    override fun getLayoutResourceId(): Int =
        R.layout.fsof_sdk__registration__enter_otp_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This needs bindings to be injected already, so it comes after super.onCreate.
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        otpView.onInputCompleteListener = {
            otpView.hideSoftKeyboard()
        }

        bindTo(resendTxt.clicks()) { EnterOtpUiEvent.ResubmitPhoneNumberClicked }
        otpView.onOTPChangedListener = {
            onNextUiEvent(EnterOtpUiEvent.OtpChanged(it))
        }
        submitBtn.setOnClickListener {
            submitBtn.hideSoftKeyboard()
            onNextUiEvent(EnterOtpUiEvent.SubmitClicked)
        }
        // Tapping outside the inputs dismisses the keyboard.
        root.setOnClickListener { root.hideSoftKeyboard() }
    }

    override fun onBackPressed(): Boolean {
        onNextUiEvent(EnterOtpUiEvent.OnBackPressed)
        // Returning true marks the back press as handled here, so navigation is left to whatever
        // processes OnBackPressed.
        return true
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // This adds the screen's module on top of the base modules and hands it this fragment.
        scope.installModules(EnterOtpModule(this))
    }
}
