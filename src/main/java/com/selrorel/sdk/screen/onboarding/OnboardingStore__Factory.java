/*
 * Creates an OnboardingStore from three scope lookups: its own actor implementation, an
 * integration binder nested in ApplicationStateStore, and its navigation dispatcher. They are
 * passed to the constructor in that order, and every flag answers false, so no singleton or scope
 * marking applies.
 */
package com.selrorel.sdk.screen.onboarding;

import com.selrorel.sdk.feature.ApplicationStateStore;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class OnboardingStore__Factory implements Factory<OnboardingStore> {
  @Override
  @SuppressWarnings("unchecked")
  public OnboardingStore createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    OnboardingStore.ActorImpl actor = targetScope.getInstance(OnboardingStore.ActorImpl.class);
    // The binder is a nested type of ApplicationStateStore rather than of the onboarding store, so
    // building this store also depends on what the scope resolves for that type.
    ApplicationStateStore.ApplicationStateIntegrationBinder applicationStateIntegrationBinder = targetScope.getInstance(ApplicationStateStore.ApplicationStateIntegrationBinder.class);
    OnboardingStore.OnboardingNavigationDispatcher onboardingNavigationDispatcher = targetScope.getInstance(OnboardingStore.OnboardingNavigationDispatcher.class);
    return new OnboardingStore(
    actor,
    applicationStateIntegrationBinder,
    onboardingNavigationDispatcher
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No scope switch: all three lookups go through the scope passed in.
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
