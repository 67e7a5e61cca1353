/*
 * Builds a SelfieTakerStore from three dependencies resolved from the scope passed in: its nested
 * BootStrapperImpl, its nested ActorImpl and an IParentNavigationDispatcher. All five annotation
 * queries return false, and createInstance constructs a new store on each call.
 */
package com.selrorel.sdk.screen.selfie;

import com.selrorel.sdk.navigation.IParentNavigationDispatcher;

import toothpick.Factory;
import toothpick.Scope;

public final class SelfieTakerStore__Factory implements Factory<SelfieTakerStore> {
  @Override
  public SelfieTakerStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SelfieTakerStore.BootStrapperImpl bootstrapper = targetScope.getInstance(SelfieTakerStore.BootStrapperImpl.class);
    SelfieTakerStore.ActorImpl actor = targetScope.getInstance(SelfieTakerStore.ActorImpl.class);
    // Resolved by interface, so the store receives whatever implementation the scope binds to
    // IParentNavigationDispatcher.
    IParentNavigationDispatcher parentNavigationDispatcher = targetScope.getInstance(IParentNavigationDispatcher.class);
    return new SelfieTakerStore(bootstrapper, actor, parentNavigationDispatcher);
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
