/*
 * Creates ConsentingParentStore by resolving its nested BootstrapperImpl from the given scope and
 * passing it to the constructor. All five annotation flags are false, so the store is unscoped and
 * this factory builds a new one on each call.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent;

import toothpick.Factory;
import toothpick.Scope;

public final class ConsentingParentStore__Factory implements Factory<ConsentingParentStore> {
 
  @Override
  public ConsentingParentStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // A failing lookup here throws before any store is constructed.
    ConsentingParentStore.BootstrapperImpl bootstrapper = targetScope.getInstance(ConsentingParentStore.BootstrapperImpl.class);
    return new ConsentingParentStore(bootstrapper);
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
  public boolean hasScopeAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
