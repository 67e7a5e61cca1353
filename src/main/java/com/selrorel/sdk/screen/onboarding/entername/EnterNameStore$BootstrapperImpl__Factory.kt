/*
 * Toothpick factory that builds EnterNameStore.BootstrapperImpl by fetching OnboardingStore from
 * the scope and passing it to the constructor. Every annotation flag returns false, so this
 * factory marks the bootstrapper as neither singleton, scoped nor releasable.
 */
package com.selrorel.sdk.screen.onboarding.entername

import com.selrorel.sdk.screen.onboarding.OnboardingStore

import toothpick.Factory
import toothpick.Scope

public class `EnterNameStore$BootstrapperImpl__Factory` : Factory<EnterNameStore.BootstrapperImpl> {
  public override fun createInstance(scope: Scope): EnterNameStore.BootstrapperImpl {
    val onboardingStore = getTargetScope(scope).getInstance(OnboardingStore::class.java)
    return EnterNameStore.BootstrapperImpl(onboardingStore)
  }

  /**
   * Resolves dependencies in the scope it is handed, so OnboardingStore must be reachable from
   * that scope.
   */
  public override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  public override fun hasProvidesSingletonAnnotation(): Boolean = false

  public override fun hasScopeAnnotation(): Boolean = false

  public override fun hasReleasableAnnotation(): Boolean = false

  public override fun hasProvidesReleasableAnnotation(): Boolean = false

  public override fun hasSingletonAnnotation(): Boolean = false
}
