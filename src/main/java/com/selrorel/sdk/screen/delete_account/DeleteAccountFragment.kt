/*
 * Hosts the delete-account screen. It installs DeleteAccountModule into its scope and, in
 * onCreate, hands itself to the injected bindings.
 */
package com.selrorel.sdk.screen.delete_account

import android.os.Bundle
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.DeleteAccountModule
import com.selrorel.sdk.view.base.BaseScreenMviFragment
import javax.inject.Inject
import toothpick.Scope

class DeleteAccountFragment : BaseScreenMviFragment<Any, Any>() {

    @Inject
    lateinit var bindings: DeleteAccountBindings

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__delete_account_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindings is lateinit, so it must already be injected here, or this line throws
        // UninitializedPropertyAccessException.
        bindings.setup(this)
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // The module is built with this fragment instance, after the parent's modules are
        // installed.
        scope.installModules(
            DeleteAccountModule(this)
        )
    }
}
