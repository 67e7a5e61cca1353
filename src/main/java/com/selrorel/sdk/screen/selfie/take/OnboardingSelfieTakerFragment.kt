/*
 * Onboarding host screen whose content is a CommonSelfieTakerFragment managed by
 * SelfieHostFragmentDelegate, which also receives CommonSelfiePreviewFragment's class name. The
 * pre-create and UI setup steps are forwarded to the delegate after the base class runs them. The
 * Toothpick scope gets an OnboardingSelfieTakerModule built with this fragment.
 */
package com.selrorel.sdk.screen.selfie.take

import android.view.View

import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.OnboardingSelfieTakerModule
import com.selrorel.sdk.screen.selfie.SelfieHostFragmentDelegate
import com.selrorel.sdk.screen.selfie.upload.CommonSelfiePreviewFragment
import com.selrorel.sdk.view.base.BaseOnboardingFragment
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport

import javax.inject.Inject

import toothpick.Scope

class OnboardingSelfieTakerFragment : BaseOnboardingFragment<TakeSelfieUiEvent, TakeSelfieViewModel>(),
        ICloseButtonMenuSupport {

    @Inject
    lateinit var bindings: OnboardingSelfieTakerBindings

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__onboarding_selfie__host_fragment

    /**
     * Built lazily; the factory reads the injected bindings only when the delegate constructs the
     * child, so injection must have happened by then.
     */
    private val selfieHostFragmentDelegate: SelfieHostFragmentDelegate<CommonSelfieTakerFragment> by lazy {
        SelfieHostFragmentDelegate(
                CommonSelfiePreviewFragment::class.java.name,
                childFragmentManager,
                construction = { CommonSelfieTakerFragment(bindings) }
        )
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

        scope.installModules(
                OnboardingSelfieTakerModule(this)
        )
    }
}
