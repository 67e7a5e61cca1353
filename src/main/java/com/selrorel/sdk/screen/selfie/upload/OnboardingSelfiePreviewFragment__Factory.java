/*
 * Creates the onboarding selfie preview fragment with its no-argument constructor, then fills its
 * injected fields from the scope through the matching member injector. The caller's scope is used
 * unchanged, and every flag method reports false, so no annotation marks the fragment for caching.
 */
package com.selrorel.sdk.screen.selfie.upload;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class OnboardingSelfiePreviewFragment__Factory implements Factory<OnboardingSelfiePreviewFragment> {
  private MemberInjector<OnboardingSelfiePreviewFragment> memberInjector = new OnboardingSelfiePreviewFragment__MemberInjector();

  @Override
  @SuppressWarnings("unchecked")
  public OnboardingSelfiePreviewFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    OnboardingSelfiePreviewFragment onboardingSelfiePreviewFragment = new OnboardingSelfiePreviewFragment();
    // Injection runs only after construction, so the fragment's bindings field is still unset
    // while its constructor runs.
    memberInjector.inject(onboardingSelfiePreviewFragment, targetScope);
    return onboardingSelfiePreviewFragment;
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
