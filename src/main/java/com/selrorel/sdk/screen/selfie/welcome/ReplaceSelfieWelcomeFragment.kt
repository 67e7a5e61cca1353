/*
 * Hosts CommonSelfieWelcomeFragment as a child screen for replacing a selfie, under a toolbar
 * titled with the replace-selfie string. installModules adds ReplaceSelfieWelcomeModule, which
 * supplies the injected ReplaceSelfieWelcomeBindings. The lazily built delegate creates the child
 * with those bindings and is forwarded the onPreCreate and setupUI calls.
 */
package com.selrorel.sdk.screen.selfie.welcome

import android.view.View

import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.ReplaceSelfieWelcomeModule
import com.selrorel.sdk.screen.selfie.SelfieHostFragmentDelegate
import com.selrorel.sdk.view.base.BaseScreenMviFragment

import javax.inject.Inject

import toothpick.Scope

/**
 * Unlike the onboarding host, this one extends BaseScreenMviFragment and does not implement
 * ICloseButtonMenuSupport.
 */
class ReplaceSelfieWelcomeFragment : BaseScreenMviFragment<SelfieWelcomeUiEvent, Any>() {

    @Inject
    lateinit var bindings: ReplaceSelfieWelcomeBindings

    override fun getLayoutResourceId() =
        R.layout.fsof_sdk__replace_selfie__host_fragment

    /**
     * The factory lambda reads the lateinit bindings only when invoked, so it depends on injection
     * having completed first.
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
            ReplaceSelfieWelcomeModule(this)
        )
    }

    /**
     * Extends the base navigation rather than replacing it, adding a toolbar and setting its title
     * resource.
     */
    override fun buildNavigation(): NavigationBuilder {
        return super.buildNavigation()
            .includeToolbar()
            .toolbarTitleRes(R.string.fsof_sdk__replace_selfie)
    }
}
