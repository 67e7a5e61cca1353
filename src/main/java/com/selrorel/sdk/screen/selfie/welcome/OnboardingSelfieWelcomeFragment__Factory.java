/*
 * Creates the onboarding selfie welcome fragment with its no-argument constructor, then fills its
 * injected fields from the scope through the matching member injector. The caller's scope is used
 * unchanged, and every flag method reports false, so no annotation marks the fragment for caching.
 */
package com.selrorel.sdk.screen.selfie.welcome;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class OnboardingSelfieWelcomeFragment__Factory implements Factory<OnboardingSelfieWelcomeFragment> {
  private MemberInjector<OnboardingSelfieWelcomeFragment> memberInjector = new OnboardingSelfieWelcomeFragment__MemberInjector();

  @Override
  @SuppressWarnings("unchecked")
  public OnboardingSelfieWelcomeFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    OnboardingSelfieWelcomeFragment onboardingSelfieWelcomeFragment = new OnboardingSelfieWelcomeFragment();
    // Injection comes after construction, so the bindings field is still unset while the
    // constructor runs.
    memberInjector.inject(onboardingSelfieWelcomeFragment, targetScope);
    return onboardingSelfieWelcomeFragment;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Scope getTargetScope(Scope scope) {
    return scope;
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
}
