/*
 * Shows a dialog with leave and stay buttons. Leave is emitted as a UI event and reaches the store
 * through the injected bindings. Stay only closes the dialog.
 */
package com.selrorel.sdk.screen.dialog.cancelregistration

import android.os.Bundle
import android.widget.Button
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.CancelRegistrationModule
import com.selrorel.sdk.view.base.BaseMviDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import javax.inject.Inject
import toothpick.Scope

class CancelRegistrationDialogFragment : BaseMviDialogFragment<CancelRegistrationUiEvent>() {
    @Inject
    lateinit var bindings: CancelRegistrationBindings

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__registration__cancel_registration_dialog_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The bindings field must already be injected here, because reading an unset lateinit
        // property throws.
        bindings.setup(this)
    }

    override fun setupUI() {
        super.setupUI()

        val leaveBtn: Button = requireView().findViewById(R.id.leaveBtn)
        // Each click on leave is mapped to the single Leave event, which the transformer turns
        // into a logout wish.
        bindTo(leaveBtn.clicks()) { CancelRegistrationUiEvent.Leave }

        val stayBtn: Button = requireView().findViewById(R.id.stayBtn)
        // Stay dismisses the dialog directly and emits no event, so the store never sees it.
        stayBtn.setOnClickListener { dismiss() }

        setTransparentStatusAndNavigation()
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // Installs the module built with this fragment, so injected types that take the fragment
        // as their view can be resolved.
        scope.installModules(CancelRegistrationModule(this))
    }
}
