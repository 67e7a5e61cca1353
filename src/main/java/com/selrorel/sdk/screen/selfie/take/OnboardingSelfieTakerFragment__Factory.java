/*
 * Creates an OnboardingSelfieTakerFragment with its no-argument constructor, then fills its
 * injected field through OnboardingSelfieTakerFragment__MemberInjector using the scope passed in.
 * createInstance builds a new fragment on every call, and all five annotation queries return
 * false.
 */
package com.selrorel.sdk.screen.selfie.take;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class OnboardingSelfieTakerFragment__Factory implements Factory<OnboardingSelfieTakerFragment> {
  private MemberInjector<OnboardingSelfieTakerFragment> memberInjector = new OnboardingSelfieTakerFragment__MemberInjector();

  @Override
  public OnboardingSelfieTakerFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    OnboardingSelfieTakerFragment fragment = new OnboardingSelfieTakerFragment();
    // Injection follows construction, so the bindings field is unset while the constructor runs.
    memberInjector.inject(fragment, targetScope);
    return fragment;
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
