/*
 * Callbacks the main menu screen implements to show confirmation dialogs.
 */
package com.selrorel.sdk.screen.menu

import com.selrorel.core.model.entity.db.account.MyAccount

interface MainMenuNewsListener {
    fun showLogOutConfirmationDialog(account: MyAccount)
    fun showAccountDeletionConfirmationDialog()
}
