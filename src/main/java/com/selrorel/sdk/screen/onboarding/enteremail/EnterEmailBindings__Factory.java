/*
 * Assembles an EnterEmailBindings from four objects looked up in a Toothpick scope: the email
 * fragment, its EnterEmailStore, the shared OnboardingStore and an IResourceProvider. Every lookup
 * uses the scope passed in, and all five annotation queries return false, so Toothpick applies no
 * singleton, scope or releasable handling to this binding.
 */
package com.selrorel.sdk.screen.onboarding.enteremail;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.screen.onboarding.OnboardingStore;

import toothpick.Factory;
import toothpick.Scope;

public final class EnterEmailBindings__Factory implements Factory<EnterEmailBindings> {
  @Override
  public EnterEmailBindings createInstance(Scope scope) {
    // getTargetScope returns its argument, so all four lookups below go to the caller's scope;
    // changing it would change where each dependency is found.
    Scope targetScope = getTargetScope(scope);
    EnterEmailFragment ui = targetScope.getInstance(EnterEmailFragment.class);
    EnterEmailStore store = targetScope.getInstance(EnterEmailStore.class);
    OnboardingStore onboardingStore = targetScope.getInstance(OnboardingStore.class);
    IResourceProvider resourceProvider = targetScope.getInstance(IResourceProvider.class);
    return new EnterEmailBindings(ui, store, onboardingStore, resourceProvider);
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
