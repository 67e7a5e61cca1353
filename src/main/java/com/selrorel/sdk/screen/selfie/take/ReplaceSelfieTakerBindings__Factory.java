/*
 * Builds a ReplaceSelfieTakerBindings around a SelfieTakerStore taken from the scope passed in.
 * All five annotation queries return false, so createInstance makes a new bindings object on each
 * call.
 */
package com.selrorel.sdk.screen.selfie.take;

import com.selrorel.sdk.screen.selfie.SelfieTakerStore;

import toothpick.Factory;
import toothpick.Scope;

public final class ReplaceSelfieTakerBindings__Factory implements Factory<ReplaceSelfieTakerBindings> {
  @Override
  public ReplaceSelfieTakerBindings createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The store type matches the one the onboarding bindings use; the two screens differ only in
    // the bindings class wrapped around it.
    SelfieTakerStore store = targetScope.getInstance(SelfieTakerStore.class);
    return new ReplaceSelfieTakerBindings(store);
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
