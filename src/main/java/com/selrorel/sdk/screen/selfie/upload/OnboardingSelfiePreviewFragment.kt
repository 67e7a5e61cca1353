/*
 * Hosts the common selfie preview inside an onboarding screen. The installed module supplies the
 * injected bindings, and SelfieHostFragmentDelegate, given the child's class name and the child
 * fragment manager, creates the CommonSelfiePreviewFragment. The child receives those bindings,
 * and this fragment's create-account alert show and hide calls serve as its progress listeners.
 */
package com.selrorel.sdk.screen.selfie.upload

import android.view.View
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.OnboardingSelfiePreviewAndUploadModule
import com.selrorel.sdk.screen.selfie.SelfieHostFragmentDelegate
import com.selrorel.sdk.view.base.BaseOnboardingFragment
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport
import javax.inject.Inject
import toothpick.Scope

class OnboardingSelfiePreviewFragment :
    BaseOnboardingFragment<PreviewSelfieUiEvent, PreviewSelfieViewModel>(),
    ICloseButtonMenuSupport {

    @Inject
    lateinit var bindings: OnboardingSelfiePreviewBindings

    /**
     * Lazy, so bindings and childFragmentManager are read on first use, after injection; the
     * trailing lambda builds a new child whenever the delegate needs one.
     */
    private val selfieHostFragmentDelegate by lazy {
        SelfieHostFragmentDelegate(
            CommonSelfiePreviewFragment::class.java.name,
            childFragmentManager
        ) {
            CommonSelfiePreviewFragment(
                bindings = bindings,
                showProgressListener = ::showCreateAccountAlert,
                hideProgressListener = ::hideCreateAccountAlert
            )
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.fsof_sdk__onboarding_selfie__host_fragment
    }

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

        // The module is built with this fragment, matching the view type that the bindings'
        // constructor takes.
        scope.installModules(
            OnboardingSelfiePreviewAndUploadModule(
                this
            )
        )
    }
}
