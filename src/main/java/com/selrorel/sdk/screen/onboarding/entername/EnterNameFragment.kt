/*
 * Hosts the name-entry form, made of two text fields, an error label, a submit button and a
 * loading alert. setupUI turns text edits, button clicks and the keyboard Done action into
 * EnterNameUiEvent values. The watcher draws each EnterNameViewModel back onto those widgets.
 * bindings is a lateinit field, so it must be injected before onCreate runs; otherwise
 * bindings.setup(this) throws.
 */
package com.selrorel.sdk.screen.onboarding.entername

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.EnterNameModule
import com.selrorel.sdk.extensions.hideSoftKeyboard
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.view.base.BaseOnboardingFragment
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport
import com.selrorel.sdk.view.base.IHomeButtonMenuSupport
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxbinding3.widget.textChanges
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__registration__enter_name_fragment.*
import toothpick.Scope

class EnterNameFragment : BaseOnboardingFragment<EnterNameUiEvent, EnterNameViewModel>(),
    IHomeButtonMenuSupport, ICloseButtonMenuSupport {

    @Inject
    lateinit var bindings: EnterNameBindings

    override val watcher: ModelWatcher<EnterNameViewModel> = ModelWatcher.Builder<EnterNameViewModel>().apply {
        EnterNameViewModel::firstName { firstName ->
            if (firstName != firstNameEdt.text.toString()) {
                firstNameEdt.setText(firstName)
            }
        }
        EnterNameViewModel::lastName { lastName ->
            if (lastName != lastNameEdt.text.toString()) {
                lastNameEdt.setText(lastName)
            }
        }
        // Watches the whole model because the single error label depends on two flags. When both
        // are set, the first-name message wins: for example, with both names invalid and
        // non-empty, only the invalid first name text is shown.
        watch({ it }) { vm ->
            when {
                vm.hasFirstNameError -> {
                    errorTxt.visibility = View.VISIBLE
                    errorTxt.text = getString(R.string.fsof_sdk__message_error__invalid_first_name)
                }
                vm.hasLastNameError -> {
                    errorTxt.visibility = View.VISIBLE
                    errorTxt.text = getString(R.string.fsof_sdk__message_error__invalid_last_name)
                }
                else -> {
                    errorTxt.visibility = View.GONE
                }
            }
        }
        EnterNameViewModel::isSubmitEnabled { enabled ->
            submitBtn.isEnabled = enabled
        }
        // The create-account alert follows isLoading exactly, being shown on true and hidden on
        // false.
        EnterNameViewModel::isLoading { loading ->
            if (loading) {
                showCreateAccountAlert()
            } else {
                hideCreateAccountAlert()
            }
        }
    }.build()

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__registration__enter_name_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        // textChanges emits the field's current text when subscribed as well as on each edit. The
        // event reads the text from the EditText itself rather than from the emitted value.
        lastNameEdt.textChanges().bindTo {
            EnterNameUiEvent.LastNameChanged(lastNameEdt.text.toString())
        }
        firstNameEdt.textChanges().bindTo {
            EnterNameUiEvent.FirstNameChanged(firstNameEdt.text.toString())
        }
        // Reveal the last name field once the first name gets its first character
        firstNameEdt.textChanges().filter { it.isNotEmpty() }.take(1)
            .map { layLastName.visibility = View.VISIBLE }.subscribe()
        submitBtn.clicks().bindTo { EnterNameUiEvent.SubmitClicked }

        // Tapping the background outside the fields dismisses the soft keyboard.
        root.setOnClickListener {
            hideSoftKeyboard(root)
        }

        // Only the Done action from the last name field triggers a submit. The keyboard is hidden
        // before KeyboardActionDone is emitted, and that event becomes SubmitIfValid in the
        // bindings.
        lastNameEdt.editorActions().filter { it == IME_ACTION_DONE }.bindTo {
            hideSoftKeyboard(root)
            EnterNameUiEvent.KeyboardActionDone
        }
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // Adds EnterNameModule, which is built from this fragment, after the base class has
        // installed its own modules.
        scope.installModules(EnterNameModule(this))
    }
}
