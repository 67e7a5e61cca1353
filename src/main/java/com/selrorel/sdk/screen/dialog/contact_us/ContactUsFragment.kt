/*
 * Shows the contact-us screen with a toolbar and an email button. A click is pushed as a UI event,
 * and the injected bindings carry it to the application state store as a support-email wish.
 */
package com.selrorel.sdk.screen.dialog.contact_us

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.ContactUsModule
import com.selrorel.sdk.view.base.BaseScreenMviFragment
import javax.inject.Inject
import toothpick.Scope

class ContactUsFragment : BaseScreenMviFragment<ContactUsUiEvent, Any>() {

    @Inject
    lateinit var bindings: ContactUsBindings

    override fun getLayoutResourceId() = R.layout.fsof_sdk__contact_us_fragment

    override fun setupUI(view: View) {
        super.setupUI(view)

        // View events: outgoing one-way bindings
        val emailBtn: Button = requireView().findViewById(R.id.emailBtn)
        // The click goes through onNextUiEvent instead of a click stream, so it reaches the store
        // through the same bound source that setup wires.
        emailBtn.setOnClickListener { onNextUiEvent(ContactUsUiEvent.SendSupportEmail) }
    }

    override fun buildNavigation(): NavigationBuilder {
        // Adds a toolbar with the contact-us title on top of the base navigation setup.
        return super.buildNavigation()
            .includeToolbar()
            .toolbarTitleRes(R.string.fsof_sdk__contact_us)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reading the bindings here needs injection to be done first, because an unset lateinit
        // property throws.
        bindings.setup(this)
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // Installs the module built with this fragment, so the bindings' constructor can receive
        // this view.
        scope.installModules(ContactUsModule(this))
    }
}
