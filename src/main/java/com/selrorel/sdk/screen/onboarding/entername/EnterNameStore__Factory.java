/*
 * Builds an EnterNameStore from a single dependency, the nested BootstrapperImpl resolved from the
 * scope passed in; unlike the email store, no actor is fetched or passed. All five annotation
 * queries return false, and createInstance constructs a new store on each call.
 */
package com.selrorel.sdk.screen.onboarding.entername;

import toothpick.Factory;
import toothpick.Scope;

public final class EnterNameStore__Factory implements Factory<EnterNameStore> {
  @Override
  public EnterNameStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EnterNameStore.BootstrapperImpl bootstrapper = targetScope.getInstance(EnterNameStore.BootstrapperImpl.class);
    return new EnterNameStore(bootstrapper);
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
