/*
 * Runs the phone-number step of authorization. User input is turned into EnterPhoneUiEvent values:
 * field edits and Done actions go through bindTo, and the button and back presses go through
 * onNextUiEvent. The watcher redraws the field, submit button, loading state and error text from
 * EnterPhoneViewModel. A country picked in CountryListDialogFragment returns through
 * onSelectCountry and is written straight into the field. The bindings come from the scope set up
 * in installModules and must be injected before onCreate runs, because the lateinit field throws
 * if it is read first.
 */
package com.selrorel.sdk.screen.authorization.enterphone

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.EnterPhoneModule
import com.selrorel.sdk.extensions.hideSoftKeyboard
import com.selrorel.sdk.model.domain.PhoneNumber
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.screen.authorization.country.CountryListDialogFragment
import com.selrorel.sdk.screen.authorization.country.viewmodel.country.CountryViewModel
import com.selrorel.sdk.view.base.BaseAuthorizationFragment
import com.selrorel.sdk.view.base.IBackPressed
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport

import javax.inject.Inject

import kotlinx.android.synthetic.main.fsof_sdk__registration__enter_phone_fragment.*

import toothpick.Scope

/**
 * Authorization screen where the user enters a phone number.
 */
class EnterPhoneFragment : BaseAuthorizationFragment<EnterPhoneUiEvent, EnterPhoneViewModel>(),
        CountryListDialogFragment.OnCountryListDialogListener,
        ICloseButtonMenuSupport,
        IBackPressed {

    @Inject
    lateinit var bindings: EnterPhoneBindings

    override fun getLayoutResourceId(): Int {
        return R.layout.fsof_sdk__registration__enter_phone_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Wires this fragment to the injected bindings; this relies on injection having already
        // filled the lateinit field.
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        root.setOnClickListener {
            root.hideSoftKeyboard()
        }
        // Opens the country picker as a child dialog; the chosen country comes back through
        // onSelectCountry.
        phoneEdt.onCodeClickListener = {
            CountryListDialogFragment().show(childFragmentManager, "CountryListDialogFragment")
        }

        phoneEdt.changes()
                .bindTo {
                    // The field emits a triple, whose parts are passed to PhoneNumber in order.
                    EnterPhoneUiEvent.PhoneChanged(PhoneNumber(it.first, it.second, it.third))
                }

        submitBtn.setOnClickListener {
            onNextUiEvent(EnterPhoneUiEvent.SubmitClicked)
        }
        // Only the IME Done action counts as a submit; any other editor action is filtered out.
        phoneEdt.editorActions()
                .filter { it == EditorInfo.IME_ACTION_DONE }
                .bindTo {
                    root.hideSoftKeyboard()
                    // This last expression is the event that bindTo emits, after the keyboard is
                    // hidden.
                    EnterPhoneUiEvent.SubmitClicked
                }
    }

    override val watcher: ModelWatcher<EnterPhoneViewModel> =
            ModelWatcher.Builder<EnterPhoneViewModel>().apply {
                invoke(EnterPhoneViewModel::phoneNumber) {
                    // Keep the cursor position while the number is rewritten from the model
                    val position = phoneEdt.selection
                    phoneEdt.setPhoneNumberFromModel(it)
                    phoneEdt.selection = position
                }
                invoke(EnterPhoneViewModel::countryCode) {
                    phoneEdt.setCodeFromModel(it)
                }
                invoke(EnterPhoneViewModel::countryFlag) {
                    phoneEdt.setFlagFromModel(it)
                }
                invoke(EnterPhoneViewModel::phoneIsValid) {
                    // The button stays disabled until the model reports a valid number.
                    submitBtn.isEnabled = it
                }
                watch(EnterPhoneViewModel::isLoading) {
                    if (it) {
                        submitBtn.hideSoftKeyboard()
                        showLoading()
                    } else {
                        hideLoading()
                    }
                }
                // Watches the whole model but reruns only when one of the two error flags flips;
                // for example, a change to only phoneNumber leaves the error text untouched.
                watch({ it }, { old, new ->
                    old.isInvalidPhoneNumber != new.isInvalidPhoneNumber
                            || old.isLockAccount != new.isLockAccount
                }) {
                    when {
                        // If both flags are true, the invalid-number message wins.
                        it.isInvalidPhoneNumber -> {
                            errorTxt.setText(R.string.fsof_sdk__message_error__invalid_phone_number)
                            errorTxt.visibility = View.VISIBLE
                        }
                        it.isLockAccount -> {
                            errorTxt.setText(R.string.fsof_sdk__message_error__number_of_attempts_exceeded)
                            errorTxt.visibility = View.VISIBLE
                        }
                        else -> errorTxt.visibility = View.GONE
                    }
                }
            }.build()

    override fun onBackPressed(): Boolean {
        onNextUiEvent(EnterPhoneUiEvent.OnBackPressed)
        // Returning true reports the back press as handled here and hands the decision to the
        // event stream.
        return true
    }

    override fun onSelectCountry(country: CountryViewModel) {
        // Writes flag and code directly on the field instead of sending an event.
        phoneEdt.flag = country.emojiText
        phoneEdt.code = country.phoneCode
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // This screen's module is installed after the base modules and is given this fragment
        // instance.
        scope.installModules(EnterPhoneModule(this))
    }

}
