/*
 * Base for authorization screens. Its scope hangs under the scope ToothpickManager reports as
 * current, or under the authorization scope when that is null. Its toolbar gains a close item that
 * opens the cancel-registration dialog.
 */
package com.selrorel.sdk.view.base

import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.core.presentation.navigation.menu.MenuActions
import com.selrorel.sdk.R
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.screen.dialog.cancelregistration.CancelRegistrationDialogFragment
import toothpick.Scope
import toothpick.Toothpick

abstract class BaseAuthorizationFragment<UiEvent : Any, ViewModel> : BaseScreenMviFragment<UiEvent, ViewModel>() {

    override fun initToothpickScope(): Scope {
        val parentScopeName = ToothpickManager.currentScopeName() ?: ToothpickManager.authorizationScopeName
        return Toothpick.openScopes(parentScopeName, fragmentScope)
    }

    override fun buildNavigation(): NavigationBuilder {
        return super.buildNavigation()
                .includeToolbar()
                .menuRes(
                        R.menu.fsof_sdk__toolbar_menu_close,
                        MenuActions.MenuActionItem.item(R.id.menu_close) {
                            showCancelDialog()
                        }
                )
    }

    private fun showCancelDialog() {
        val dialog = CancelRegistrationDialogFragment()
        // The dialog is added as a child without a tag. commitAllowingStateLoss lets the tap work
        // even after state was saved, at the cost of the dialog not being restored.
        childFragmentManager.beginTransaction()
                .add(dialog, null)
                .commitAllowingStateLoss()
    }
}
