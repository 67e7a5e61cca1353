/*
 * Supplies OnboardingStore.OnboardingNavigationDispatcher to Toothpick by resolving
 * IParentNavigationDispatcher from the given scope. Every annotation flag returns false, so the
 * dispatcher is neither scoped nor a singleton.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import toothpick.Factory
import toothpick.Scope

/**
 * Named in the ClassName__Factory form that Toothpick uses to find this nested class's factory.
 */
class `OnboardingStore$OnboardingNavigationDispatcher__Factory` : Factory<OnboardingStore.OnboardingNavigationDispatcher> {
    override fun hasReleasableAnnotation() = false

    override fun getTargetScope(scope: Scope) = scope

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false

    override fun createInstance(scope: Scope) =
        with(getTargetScope(scope)) {
            OnboardingStore.OnboardingNavigationDispatcher(
                getInstance(IParentNavigationDispatcher::class.java),
            )
        }

    override fun hasProvidesSingletonAnnotation() = false
}
