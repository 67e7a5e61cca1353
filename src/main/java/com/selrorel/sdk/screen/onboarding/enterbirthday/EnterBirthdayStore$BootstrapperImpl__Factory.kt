/*
 * Builds EnterBirthdayStore.BootstrapperImpl for Toothpick by resolving OnboardingStore from the
 * given scope and passing it in. Every annotation flag is false, so each request produces a new
 * bootstrapper, and each one captures the onboarding state as it is at that moment.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday

import com.selrorel.sdk.screen.onboarding.OnboardingStore
import toothpick.Factory
import toothpick.Scope

class `EnterBirthdayStore$BootstrapperImpl__Factory` : Factory<EnterBirthdayStore.BootstrapperImpl> {
  override fun createInstance(scope: Scope): EnterBirthdayStore.BootstrapperImpl {
    val targetScope = getTargetScope(scope)
    val param1 = targetScope.getInstance(OnboardingStore::class.java)

    return EnterBirthdayStore.BootstrapperImpl(param1  )
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  /**
   * Returns the caller's scope unchanged, so OnboardingStore must be resolvable from the scope
   * that asks.
   */
  override fun getTargetScope(scope: Scope): Scope {
      return scope
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasReleasableAnnotation(): Boolean {
    return false
  }
}
