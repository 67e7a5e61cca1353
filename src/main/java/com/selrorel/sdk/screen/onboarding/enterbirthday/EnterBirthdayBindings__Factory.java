/*
 * Creates EnterBirthdayBindings from the enter-birthday fragment and store, the shared onboarding
 * store and a resource provider, each resolved from the given scope and passed to the constructor
 * in that order. With all five annotation flags false, Toothpick treats the binding as unscoped
 * and keeps no instance.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.screen.onboarding.OnboardingStore;

import toothpick.Factory;
import toothpick.Scope;

public final class EnterBirthdayBindings__Factory implements Factory<EnterBirthdayBindings> {

  @Override
  public EnterBirthdayBindings createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so every lookup below runs in the caller's
    // scope, and the first one that throws stops creation.
    Scope targetScope = getTargetScope(scope);
    EnterBirthdayFragment enterBirthdayFragment = targetScope.getInstance(EnterBirthdayFragment.class);
    EnterBirthdayStore enterBirthdayStore = targetScope.getInstance(EnterBirthdayStore.class);
    OnboardingStore onboardingStore = targetScope.getInstance(OnboardingStore.class);
    IResourceProvider resourceProvider = targetScope.getInstance(IResourceProvider.class);
    return new EnterBirthdayBindings(enterBirthdayFragment, enterBirthdayStore, onboardingStore,
        resourceProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
