/*
 * Runs the consenting-parent onboarding step, which collects initials and a submit action. Edits
 * to the initials field, submit clicks and the keyboard Done action become ConsentingParentUiEvent
 * values through bindTo, and the watcher applies ConsentingParentViewModel fields back to the
 * views. onCreate passes the fragment to bindings.setup, which links those events and models to
 * the stores. installModules adds a ConsentingParentModule built around this fragment to the
 * injection scope.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.ConsentingParentModule
import com.selrorel.sdk.extensions.hideSoftKeyboard
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.view.base.BaseOnboardingFragment
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport
import com.selrorel.sdk.view.base.IHomeButtonMenuSupport
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__registration__consenting_parent_fragment.view.*
import toothpick.Scope

class ConsentingParentFragment :
    BaseOnboardingFragment<ConsentingParentUiEvent, ConsentingParentViewModel>(),
    IHomeButtonMenuSupport, ICloseButtonMenuSupport {
    @Inject
    lateinit var bindings: ConsentingParentBindings

    override fun getLayoutResourceId(): Int =
            R.layout.fsof_sdk__registration__consenting_parent_fragment

    /**
     * Each block runs for one view-model property and dereferences view!!, so models must only
     * arrive while the fragment's view exists.
     */
    override val watcher: ModelWatcher<ConsentingParentViewModel> =
        ModelWatcher.Builder<ConsentingParentViewModel>().apply {
            ConsentingParentViewModel::initials {
                // Only update when different, so typing isn't interrupted by echoed state
                if (view!!.initialsEdt.text.toString() != it)
                    view!!.initialsEdt.setText(it)
            }
            ConsentingParentViewModel::isLoading {
                // A true isLoading shows the create-account alert, and a false one hides it.
                if (it) showCreateAccountAlert() else hideCreateAccountAlert()
            }
            ConsentingParentViewModel::isSubmitEnabled {
                view!!.submitBtn.isEnabled = it
            }
        }.build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)


        val initialsChangeObservable = this.view!!.initialsEdt.textChanges()

        // RxBinding's textChanges also emits the current text when subscribed, so the store gets
        // the field's starting initials. The event reads the text from the field, not from the
        // emitted value.
        bindTo(initialsChangeObservable) {
            ConsentingParentUiEvent.InitialsChanged(this.view!!.initialsEdt.text.toString())
        }

        val submitClickObservable: Observable<Unit> =
            this.view!!.submitBtn.clicks()
        bindTo(submitClickObservable) {
            ConsentingParentUiEvent.SubmitClicked
        }

        // A tap on the root layout outside the input closes the soft keyboard.
        this.view!!.root.setOnClickListener {
            this.view!!.root.hideSoftKeyboard()
        }

        // Only the IME Done action passes, and other editor actions are dropped.
        val keyboardDone = this.view!!.initialsEdt.editorActions()
            .filter { it == EditorInfo.IME_ACTION_DONE }
        bindTo(keyboardDone) {
            // The keyboard is hidden before KeyboardActionDone is emitted to the store.
            this.view!!.root.hideSoftKeyboard()
            ConsentingParentUiEvent.KeyboardActionDone
        }
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        scope.installModules(
            ConsentingParentModule(this)
        )
    }
}
