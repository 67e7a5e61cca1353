/*
 * Hosts the selfie preview for replacing an existing selfie. A delegate adds
 * CommonSelfiePreviewFragment to the child fragment manager and passes it the injected bindings.
 * It also passes two callbacks that show and hide a blocking uploading dialog. Injection goes
 * through the module installed with this fragment, so bindings must be set before the child is
 * created.
 */
package com.selrorel.sdk.screen.selfie.upload

import android.view.View
import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.ReplaceSelfiePreviewAndUploadModule
import com.selrorel.sdk.screen.selfie.SelfieHostFragmentDelegate
import com.selrorel.sdk.screen.selfie.UploadingSelfieDialogFragment
import com.selrorel.sdk.view.base.BaseDialogFragment
import com.selrorel.sdk.view.base.BaseScreenMviFragment
import javax.inject.Inject
import toothpick.Scope

class ReplaceSelfiePreviewFragment
    : BaseScreenMviFragment<PreviewSelfieUiEvent, PreviewSelfieViewModel>() {

    // Lazy, so it reads bindings and childFragmentManager only on first use in onPreCreate, after
    // injection.
    private val selfieHostFragmentDelegate by lazy {
        SelfieHostFragmentDelegate(
            CommonSelfiePreviewFragment::class.java.name,
            childFragmentManager,
            {
                // Built only when the delegate needs a new child; the tag is the class name.
                CommonSelfiePreviewFragment(bindings, ::showUploadingSelfieAlert, ::hideUploadingSelfieAlert)
            }
        )
    }

    // One dialog instance is reused, so the guards below must keep it from being added twice.
    private val uploadingSelfieDialog: BaseDialogFragment by lazy {
        UploadingSelfieDialogFragment.newInstance()
    }

    @Inject
    lateinit var bindings: ReplaceSelfiePreviewBindings

    override fun getLayoutResourceId() = R.layout.fsof_sdk__replace_selfie__host_fragment

    override fun onPreCreate() {
        super.onPreCreate()
        selfieHostFragmentDelegate.onPreCreate()
    }

    override fun setupUI(view: View) {
        super.setupUI(view)
        selfieHostFragmentDelegate.setupUI()
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        scope.installModules(
                ReplaceSelfiePreviewAndUploadModule(this)
        )
    }

    override fun buildNavigation(): NavigationBuilder =
        super.buildNavigation().includeToolbar()

    // Returns early if the dialog is already showing or added, so repeated loading states don't
    // stack dialogs.
    internal fun showUploadingSelfieAlert() {
        uploadingSelfieDialog.dialog?.let { dialog ->
            if (dialog.isShowing) {
                return
            }
        }
        if (uploadingSelfieDialog.isAdded) {
            return
        }

        // Commits at once so isAdded is true for the next call, and allows state loss so it still
        // runs after onSaveInstanceState.
        childFragmentManager.beginTransaction()
            .add(uploadingSelfieDialog, null)
            .commitNowAllowingStateLoss()
    }

    // Does nothing if the dialog never had a Dialog object.
    internal fun hideUploadingSelfieAlert() {
        uploadingSelfieDialog.dialog?.let { dialog ->
            if (dialog.isShowing && !uploadingSelfieDialog.isRemoving) {
                uploadingSelfieDialog.dismissAllowingStateLoss()
            }
        }
    }
}
