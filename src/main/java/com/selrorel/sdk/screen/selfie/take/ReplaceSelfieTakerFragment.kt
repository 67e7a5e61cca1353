/*
 * Replace-selfie host screen whose content is a CommonSelfieTakerFragment managed by
 * SelfieHostFragmentDelegate, which also receives CommonSelfiePreviewFragment's class name.
 * Pre-create and UI setup are forwarded to the delegate after the base class runs them. The
 * Toothpick scope gets a ReplaceSelfieTakerModule built with this fragment, and navigation adds a
 * toolbar.
 */
package com.selrorel.sdk.screen.selfie.take

import android.view.View

import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.ReplaceSelfieTakerModule
import com.selrorel.sdk.screen.selfie.SelfieHostFragmentDelegate
import com.selrorel.sdk.screen.selfie.upload.CommonSelfiePreviewFragment
import com.selrorel.sdk.view.base.BaseScreenMviFragment

import javax.inject.Inject

import toothpick.Scope

class ReplaceSelfieTakerFragment : BaseScreenMviFragment<TakeSelfieUiEvent, TakeSelfieViewModel>() {

    @Inject
    lateinit var bindings: ReplaceSelfieTakerBindings

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__replace_selfie__host_fragment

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
                ReplaceSelfieTakerModule(this)
        )
    }

    /**
     * Keeps the base navigation and adds a toolbar to it.
     */
    override fun buildNavigation(): NavigationBuilder {
        return super.buildNavigation()
                .includeToolbar()
    }
}
