/*
 * Hand-written Toothpick factory for SelfieTakerStore.BootStrapperImpl that is unscoped and
 * non-singleton, so every createInstance call returns a fresh bootstrapper built from the selfie
 * repository found in the given scope.
 */
package com.selrorel.sdk.screen.selfie

import com.selrorel.core.repository.selfie.ISelfieRepository

import toothpick.Factory
import toothpick.Scope

// Toothpick resolves factories by the "<class name>__Factory" naming convention
class `SelfieTakerStore$BootStrapperImpl__Factory` : Factory<SelfieTakerStore.BootStrapperImpl> {
    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false

    override fun getTargetScope(scope: Scope) = scope

    override fun createInstance(scope: Scope): SelfieTakerStore.BootStrapperImpl {
        // The repository must be bound in the scope chain before the bootstrapper is requested.
        val tempSelfiePath = getTargetScope(scope).getInstance(ISelfieRepository::class.java)
        return SelfieTakerStore.BootStrapperImpl(tempSelfiePath)
    }
}
