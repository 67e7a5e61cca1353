/*
 * Hosts CommonSelfieWelcomeFragment as a child screen inside the onboarding flow and supports a
 * close-button menu. installModules adds OnboardingSelfieWelcomeModule to the scope, which
 * supplies the injected bindings. The lazily built delegate creates the child with those bindings
 * and is forwarded the onPreCreate and setupUI calls.
 */
package com.selrorel.sdk.screen.selfie.welcome

import android.view.View

import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.OnboardingSelfieWelcomeModule
import com.selrorel.sdk.screen.selfie.SelfieHostFragmentDelegate
import com.selrorel.sdk.view.base.BaseOnboardingFragment
import com.selrorel.sdk.view.base.ICloseButtonMenuSupport

import javax.inject.Inject

import toothpick.Scope

class OnboardingSelfieWelcomeFragment : BaseOnboardingFragment<SelfieWelcomeUiEvent, Any>(),
    ICloseButtonMenuSupport {

    @Inject
    lateinit var bindings: OnboardingSelfieWelcomeBindings

    override fun getLayoutResourceId() =
        R.layout.fsof_sdk__onboarding_selfie__host_fragment

    /**
     * The factory lambda reads the lateinit bindings only when it runs, so injection must finish
     * before the delegate creates the child.
     */
    private val selfieHostFragmentDelegate: SelfieHostFragmentDelegate<CommonSelfieWelcomeFragment> by lazy {
        SelfieHostFragmentDelegate(
            CommonSelfieWelcomeFragment::class.java.name,
            childFragmentManager
        ) { CommonSelfieWelcomeFragment(bindings) }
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
            OnboardingSelfieWelcomeModule(this)
        )
    }
}
