/*
 * Resend-OTP screen: it shows the phone number, a loading state and at most one error message, and
 * it sends edit or resend clicks as UI events. On creation it attaches itself to the authorization
 * store through the injected bindings. The watcher draws each view model that arrives, and the
 * click streams feed the bindings.
 */
package com.selrorel.sdk.screen.authorization.resendotp

import android.os.Bundle
import android.view.View
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.ResendPhoneNumberModule
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.view.base.BaseAuthorizationFragment
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport
import com.selrorel.sdk.view.base.IHomeButtonMenuSupport
import com.jakewharton.rxbinding3.view.clicks
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__registration__resend_otp_fragment.*
import toothpick.Scope

class ResendOtpFragment : BaseAuthorizationFragment<ResendOtpUiEvent, ResendOtpViewModel>(), IHomeButtonMenuSupport,
    ICloseButtonMenuSupport {

    @Inject
    lateinit var bindings: ResendOtpBindings

    override val watcher = ModelWatcher.Builder<ResendOtpViewModel>().apply {
        ResendOtpViewModel::phoneNumber { phoneNumber ->
            phoneTxt.text = phoneNumber.formattedPhoneNumber
        }
        ResendOtpViewModel::isLoading { isLoading ->
            if (isLoading) showLoading() else hideInfoPopup()
        }
        // The selector returns the whole model, so both error flags are read together. The
        // invalid-phone case is checked first: if both flags are true, only the invalid-number
        // message appears.
        watch({ it }) { model ->
            when {
                model.isInvalidPhoneNumber -> with(errorTxt) {
                    setText(R.string.fsof_sdk__message_error__invalid_phone_number)
                    visibility = View.VISIBLE
                }
                model.isLockAccount -> with(errorTxt) {
                    setText(R.string.fsof_sdk__message_error__number_of_attempts_exceeded)
                    visibility = View.VISIBLE
                }
                else -> errorTxt.visibility = View.GONE
            }
        }
    }.build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lateinit bindings must already be injected here, or this access throws.
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        // The click streams are turned into UI events, which ResendOtpUiEventTransformer maps to
        // EditPhoneNumber and ResendOtp.
        bindTo(editTxt.clicks()) { ResendOtpUiEvent.EditOtpClicked }
        bindTo(submitBtn.clicks()) { ResendOtpUiEvent.ResetOtpClicked }
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)

        // This module is given the fragment itself, which ResendOtpBindings asks for as its view.
        scope.installModules(
            ResendPhoneNumberModule(this)
        )
    }

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__registration__resend_otp_fragment

}
