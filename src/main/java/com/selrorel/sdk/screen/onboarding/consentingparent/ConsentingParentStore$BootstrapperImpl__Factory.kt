/*
 * Builds ConsentingParentStore.BootstrapperImpl by fetching OnboardingStore from the given
 * Toothpick scope and passing it in; every annotation flag is false, so no singleton, releasable
 * or scope binding applies.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent

import com.selrorel.sdk.screen.onboarding.OnboardingStore
import toothpick.Factory
import toothpick.Scope

class `ConsentingParentStore$BootstrapperImpl__Factory` : Factory<ConsentingParentStore.BootstrapperImpl> {

  override fun createInstance(scope: Scope): ConsentingParentStore.BootstrapperImpl {
    val onboardingStore = getTargetScope(scope).getInstance(OnboardingStore::class.java)
    return ConsentingParentStore.BootstrapperImpl(onboardingStore)
  }

  /**
   * Returns the given scope unchanged, so OnboardingStore is resolved where creation was
   * requested.
   */
  override fun getTargetScope(scope: Scope) = scope

  override fun hasReleasableAnnotation() = false

  override fun hasSingletonAnnotation() = false

  override fun hasScopeAnnotation() = false

  override fun hasProvidesReleasableAnnotation() = false

  override fun hasProvidesSingletonAnnotation() = false

}
