package com.selrorel.sdk.screen.welcome

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class WelcomeStore__Factory : Factory<WelcomeStore> {

    override fun createInstance(scope: Scope): WelcomeStore {
        return WelcomeStore()
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
