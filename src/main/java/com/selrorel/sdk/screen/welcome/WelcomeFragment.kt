/*
 * Shows the registration welcome screen and turns user input into UI events for the injected
 * bindings. Submit clicks become SubmitClicked and back presses become OnBackPressed. The terms
 * and privacy links open a dialog directly instead of sending an event. installModules adds a
 * WelcomeModule built with this fragment to the scope, and onCreate connects the bindings after
 * super has run.
 */
package com.selrorel.sdk.screen.welcome

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.WelcomeModule
import com.selrorel.sdk.screen.dialog.TermsAndPrivacyDialogFragment
import com.selrorel.sdk.view.base.BaseAuthorizationFragment
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport
import com.selrorel.widget.HtmlTextView
import com.jakewharton.rxbinding3.view.clicks
import javax.inject.Inject
import toothpick.Scope

class WelcomeFragment: BaseAuthorizationFragment<WelcomeUiEvent, Any>(), ICloseButtonMenuSupport {

    @Inject
    lateinit var bindings: WelcomeBindings

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__registration__welcome_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)
        bindTo(this.view!!.findViewById<Button>(R.id.submitBtn).clicks()) { WelcomeUiEvent.SubmitClicked }
        this.view!!.findViewById<HtmlTextView>(R.id.termsTxt).setOnClickListener{showTermsOrPrivacyDialog(0)}
        this.view!!.findViewById<HtmlTextView>(R.id.privacyTxt).setOnClickListener{showTermsOrPrivacyDialog(1)}

    }

    /**
     * The terms link passes mode 0 and the privacy link passes 1. commitAllowingStateLoss lets the
     * dialog be added even after state has been saved, but then the dialog may not come back after
     * a restore.
     */
    private fun showTermsOrPrivacyDialog(mode: Int) {
        val dialog = TermsAndPrivacyDialogFragment.newInstance(mode)
        childFragmentManager.beginTransaction().add(dialog, null).commitAllowingStateLoss()
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        scope.installModules(WelcomeModule(this))
    }

    /**
     * Always returns true and emits OnBackPressed in place of the default back handling.
     */
    override fun onBackPressed(): Boolean {
        onNextUiEvent(WelcomeUiEvent.OnBackPressed)
        return true
    }
}
