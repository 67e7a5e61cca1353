/*
 * Shows the onboarding screen where the user enters an email. User input goes out as UI events
 * through bindTo, and the watcher draws each EnterEmailViewModel field onto its own view. Injected
 * bindings are set up in onCreate, and the widgets are wired in setupUI.
 */
package com.selrorel.sdk.screen.onboarding.enteremail

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.selrorel.extension.hideView
import com.selrorel.extension.showView
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.EnterEmailModule
import com.selrorel.sdk.extensions.hideSoftKeyboard
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.view.base.BaseOnboardingFragment
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport
import com.selrorel.sdk.view.base.IHomeButtonMenuSupport
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxbinding3.widget.textChanges
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__registration__enter_email_fragment.*
import toothpick.Scope

class EnterEmailFragment : BaseOnboardingFragment<EnterEmailUiEvent, EnterEmailViewModel>(),
    IHomeButtonMenuSupport,
    ICloseButtonMenuSupport {

    @Inject
    lateinit var bindings: EnterEmailBindings

    /**
     * Lazy because fragment resources can only be read once the fragment is attached, so the value
     * is fetched on first use.
     */
    private val shortAnimationDuration by lazy {
        this.resources.getInteger(R.integer.fsof_sdk__short_animation_time)
    }

    override val watcher: ModelWatcher<EnterEmailViewModel> = ModelWatcher.Builder<EnterEmailViewModel>().apply {
        (EnterEmailViewModel::email) { email ->
            // only update the field when the text actually differs from what is shown
            if (email != emailEdt.text.toString()) {
                // setText fires the field's text watchers, so an unguarded call would emit
                // EmailChanged again and loop back through the model.
                emailEdt.setText(email)
            }
        }
        (EnterEmailViewModel::isLoading) { isLoading ->
            if (isLoading) showCreateAccountAlert() else hideCreateAccountAlert()
        }
        (EnterEmailViewModel::errorMessage) { error ->
            if (error.isNotEmpty()) {
                // On show, the text is set before the view appears so it never shows stale
                // content; on hide, the text is reset only after hideView is started.
                errorTxt.text = error
                errorTxt.showView(shortAnimationDuration)
            } else {
                errorTxt.hideView(shortAnimationDuration)
                errorTxt.text = error
            }
        }
        (EnterEmailViewModel::shouldShowSpinner) { shouldShow ->
            if (shouldShow) showLoading() else hideLoading()
        }
        (EnterEmailViewModel::isSubmitEnabled) { isSubmitEnabled ->
            submitBtn.isEnabled = isSubmitEnabled
        }
    }.build()

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__registration__enter_email_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)
        // textChanges emits the current text as soon as it is subscribed, so binding sends an
        // initial EmailChanged.
        bindTo(emailEdt.textChanges()) { EnterEmailUiEvent.EmailChanged(emailEdt.text.toString()) }
        bindTo(submitBtn.clicks()) {
            root.hideSoftKeyboard()
            EnterEmailUiEvent.SubmitClicked
        }
        root.setOnClickListener {
            root.hideSoftKeyboard()
        }
        // Only the Done action counts; other IME actions are dropped, and Done maps to the same
        // Submit wish as the button.
        bindTo(emailEdt.editorActions().filter { it == EditorInfo.IME_ACTION_DONE }) {
            root.hideSoftKeyboard()
            EnterEmailUiEvent.KeyboardActionDone
        }
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // Gives the module this fragment, which EnterEmailModule presumably uses to build the
        // screen's dependencies.
        scope.installModules(EnterEmailModule(this))
    }
}
