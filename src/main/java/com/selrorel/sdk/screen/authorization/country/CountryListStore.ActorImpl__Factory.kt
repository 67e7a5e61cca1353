/*
 * Toothpick factory that builds CountryListStore.ActorImpl by resolving its country repository and
 * schedulers provider from the scope it is given. Every flag method returns false, so nothing
 * marks the actor as scoped, singleton or releasable. Each createInstance call therefore builds a
 * new actor in the calling scope.
 */
package com.selrorel.sdk.screen.authorization.country

import com.selrorel.core.repository.country.ICountryRepository
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import toothpick.Factory
import toothpick.Scope

@Suppress("ClassName")
// Factory for [com.selrorel.sdk.screen.authorization.country.CountryListStore.ActorImpl].
class `CountryListStore$ActorImpl__Factory` : Factory<com.selrorel.sdk.screen.authorization.country.CountryListStore.ActorImpl> {
  /**
   * Returns the scope unchanged, so dependencies resolve from the caller's scope.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun createInstance(scope: Scope): com.selrorel.sdk.screen.authorization.country.CountryListStore.ActorImpl {
    val targetScope = getTargetScope(scope)
    // The two constructor arguments are looked up by class in the same order as the ActorImpl
    // constructor.
    return com.selrorel.sdk.screen.authorization.country.CountryListStore.ActorImpl(targetScope.getInstance<ICountryRepository>(ICountryRepository::class.java), targetScope.getInstance<IRxSchedulersProvider>(IRxSchedulersProvider::class.java)
        )
  }

  override fun hasReleasableAnnotation() = false

  override fun hasProvidesReleasableAnnotation() = false

  override fun hasProvidesSingletonAnnotation() = false

  override fun hasScopeAnnotation() = false

  override fun hasSingletonAnnotation() = false
}
