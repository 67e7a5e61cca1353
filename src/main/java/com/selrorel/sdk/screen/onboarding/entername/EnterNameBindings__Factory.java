/*
 * Assembles an EnterNameBindings from four objects looked up in a Toothpick scope: the name
 * fragment, its EnterNameStore, the shared OnboardingStore and an IResourceProvider. Every lookup
 * uses the scope passed in, and all five annotation queries return false, so Toothpick applies no
 * singleton, scope or releasable handling to this binding.
 */
package com.selrorel.sdk.screen.onboarding.entername;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.screen.onboarding.OnboardingStore;

import toothpick.Factory;
import toothpick.Scope;

public final class EnterNameBindings__Factory implements Factory<EnterNameBindings> {
  @Override
  public EnterNameBindings createInstance(Scope scope) {
    // Lookups stay in the caller's scope because getTargetScope returns its argument unchanged.
    Scope targetScope = getTargetScope(scope);
    EnterNameFragment ui = targetScope.getInstance(EnterNameFragment.class);
    EnterNameStore store = targetScope.getInstance(EnterNameStore.class);
    OnboardingStore onboardingStore = targetScope.getInstance(OnboardingStore.class);
    IResourceProvider resourceProvider = targetScope.getInstance(IResourceProvider.class);
    return new EnterNameBindings(ui, store, onboardingStore, resourceProvider);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
