/*
 * Base for onboarding screen bindings. It passes the onboarding store's news stream to the
 * error-handling resume/pause bindings parent and makes the store itself available to subclasses.
 */
package com.selrorel.sdk.screen.onboarding

import androidx.lifecycle.LifecycleOwner
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.mvi.bindings.ErrorHandlingResumePauseBindings
import com.selrorel.sdk.view.base.ICanShowInfoPopup

abstract class OnboardingBindings<T : ICanShowInfoPopup>(lifecycleOwner: LifecycleOwner, val onboardingStore: OnboardingStore, resourceProvider: IResourceProvider) :
    ErrorHandlingResumePauseBindings<T>(lifecycleOwner, onboardingStore.news, resourceProvider)
