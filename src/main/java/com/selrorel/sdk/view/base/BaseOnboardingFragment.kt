/*
 * Base for onboarding screens built on the MVI screen fragment. It opens a Toothpick scope under
 * the current or onboarding scope, adds a toolbar close item that opens a cancel-registration
 * dialog, and shows or hides one lazily created create-account dialog, always acting on the same
 * instance.
 */
package com.selrorel.sdk.view.base

import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.core.presentation.navigation.menu.MenuActions
import com.selrorel.sdk.R
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.screen.dialog.cancelregistration.CancelRegistrationDialogFragment
import com.selrorel.sdk.screen.onboarding.dialog.CreateAccountDialogFragment
import toothpick.Scope
import toothpick.Toothpick

abstract class BaseOnboardingFragment<UiEvent : Any, ViewModel>: BaseScreenMviFragment<UiEvent, ViewModel>() {

    private val createAccountDialog: BaseDialogFragment by lazy {
        CreateAccountDialogFragment.newInstance()
    }

    /**
     * Falls back to the onboarding scope name when no current scope is set, and fragmentScope is
     * opened as the child.
     */
    @Suppress("DEPRECATION")
    override fun initToothpickScope(): Scope =
            Toothpick.openScopes(
                ToothpickManager.currentScopeName() ?: ToothpickManager.onboardingScopeName,
                fragmentScope)

    fun showCreateAccountAlert() {
        // Skips adding the same dialog again while it is already added or visible.
        if (createAccountDialog.isAdded || createAccountDialog.dialog?.isShowing == true) return
        // The commit runs at once, so a second call sees isAdded as true and returns early instead
        // of adding a duplicate.
        childFragmentManager.beginTransaction()
                .add(createAccountDialog, null)
                .commitNowAllowingStateLoss()
    }

    fun hideCreateAccountAlert() {
        // Dismisses only a visible dialog that is not already being removed, so repeated hides do
        // nothing.
        if (createAccountDialog.dialog?.isShowing != true) return
        if (createAccountDialog.isRemoving) return
        createAccountDialog.dismissAllowingStateLoss()
    }

    override fun buildNavigation(): NavigationBuilder = super.buildNavigation()
        .includeToolbar()
        .menuRes(R.menu.fsof_sdk__toolbar_menu_close, MenuActions.MenuActionItem.item(R.id.menu_close) {
            showCancelDialog()
        })

    protected fun showCancelDialog() {
        val cancelRegistrationDialogFragment = CancelRegistrationDialogFragment()
        childFragmentManager.beginTransaction()
            .add(cancelRegistrationDialogFragment, null)
            .commitAllowingStateLoss()
    }

}
