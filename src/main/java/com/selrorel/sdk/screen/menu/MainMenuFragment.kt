/*
 * Runs the main menu screen: each button's clicks become a fixed MainMenuUiEvent fed into the MVI
 * base fragment's event stream. As a MainMenuNewsListener, it shows the log-out and
 * account-deletion confirmation dialogs on request. Confirming either dialog sends a matching
 * event back through onNextUiEvent.
 */
package com.selrorel.sdk.screen.menu

import android.os.Bundle
import android.view.View
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.MainMenuModule
import com.selrorel.sdk.screen.dialog.delete_account.DeleteAccountConfirmationDialogFragment
import com.selrorel.sdk.screen.dialog.log_out.LogOutDialogFragment
import com.selrorel.sdk.view.base.BaseScreenMviFragment
import com.jakewharton.rxbinding3.view.clicks
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__main_menu_fragment.*
import toothpick.Scope

class MainMenuFragment : BaseScreenMviFragment<MainMenuUiEvent, Any>(), MainMenuNewsListener {
    @Inject
    lateinit var bindings: MainMenuBindings

    override fun getLayoutResourceId() = R.layout.fsof_sdk__main_menu_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // bindings is lateinit, so it must already be injected when super.onCreate returns, or
        // this access throws.
        bindings.setup(this)
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)

        // MainMenuModule receives this fragment instance itself.
        scope.installModules(MainMenuModule(this))
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        // Click payloads are ignored; each click maps to the same event object.
        bindTo(howItWorksBtn.clicks()) { MainMenuUiEvent.HowItWorksClicked }
        bindTo(deletePersonalInfoBtn.clicks()) { MainMenuUiEvent.DeletePersonalInfoClicked }
        bindTo(contactUsBtn.clicks()) { MainMenuUiEvent.ContactUsClicked}
        bindTo(replaceSelfieBtn.clicks()) { MainMenuUiEvent.ReplaceSelfieClicked}
        bindTo(logOutBtn.clicks()) { MainMenuUiEvent.LogOutClicked}
        bindTo(closeBtn.clicks()) { MainMenuUiEvent.CloseClicked }
    }

    override fun showLogOutConfirmationDialog(myAccount: MyAccount) {
        // When the fragment is detached, activity is null and the request is dropped without
        // showing anything.
        activity?.let {
            LogOutDialogFragment(
                context = it,
                myAccount = myAccount,
                objectObservableSource = observableSourceDelegate
            ){
                // Confirming only emits an event; acting on it is left to whatever consumes the UI
                // event stream.
                onNextUiEvent(MainMenuUiEvent.LogOutConfirmed)
            }.show()
        }
    }

    override fun showAccountDeletionConfirmationDialog() {
        childFragmentManager
            .beginTransaction()
            .add(DeleteAccountConfirmationDialogFragment(object : DeleteAccountConfirmationDialogFragment.OnDeletionConfirmedListener {
                override fun onDeletionConfirmed() {
                    onNextUiEvent(MainMenuUiEvent.AccountDeletionConfirmed)
                }
            }), null)
            .commitAllowingStateLoss()
    }
}
