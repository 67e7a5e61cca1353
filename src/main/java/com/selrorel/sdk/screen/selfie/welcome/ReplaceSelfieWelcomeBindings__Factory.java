/*
 * Builds the replace selfie welcome bindings from two scope lookups, the welcome fragment and the
 * selfie taker store, passed to the constructor in that order. Both lookups use the caller's
 * scope, since getTargetScope returns it unchanged.
 */
package com.selrorel.sdk.screen.selfie.welcome;

import com.selrorel.sdk.screen.selfie.SelfieTakerStore;

import toothpick.Factory;
import toothpick.Scope;

public final class ReplaceSelfieWelcomeBindings__Factory implements Factory<ReplaceSelfieWelcomeBindings> {
  @Override
  @SuppressWarnings("unchecked")
  public ReplaceSelfieWelcomeBindings createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // If the scope creates this fragment through its factory, that fragment's member injector
    // requests another replace welcome bindings object.
    ReplaceSelfieWelcomeFragment view =
        targetScope.getInstance(ReplaceSelfieWelcomeFragment.class);
    SelfieTakerStore store = targetScope.getInstance(SelfieTakerStore.class);
    return new ReplaceSelfieWelcomeBindings(
      view,
      store
    );
  }

  @Override
  @SuppressWarnings("unchecked")
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    // All five flags report false, so no annotation tells the library to cache or release these
    // bindings.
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
