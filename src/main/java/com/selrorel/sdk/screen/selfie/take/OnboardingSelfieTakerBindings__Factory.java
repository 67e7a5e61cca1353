/*
 * Builds an OnboardingSelfieTakerBindings around a SelfieTakerStore taken from the scope passed
 * in. All five annotation queries return false, so createInstance makes a new bindings object on
 * each call.
 */
package com.selrorel.sdk.screen.selfie.take;

import com.selrorel.sdk.screen.selfie.SelfieTakerStore;

import toothpick.Factory;
import toothpick.Scope;

public final class OnboardingSelfieTakerBindings__Factory implements Factory<OnboardingSelfieTakerBindings> {
  @Override
  public OnboardingSelfieTakerBindings createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // ReplaceSelfieTakerBindings__Factory requests this same SelfieTakerStore type; whether both
    // get one instance depends on how the scope binds it.
    SelfieTakerStore store = targetScope.getInstance(SelfieTakerStore.class);
    return new OnboardingSelfieTakerBindings(store);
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
