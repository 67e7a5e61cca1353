/*
 * Builds an EnterEmailStore from two nested EnterEmailStore types, BootstrapperImpl and ActorImpl,
 * both resolved from the scope passed in. All five annotation queries return false, so this
 * factory gives the store no singleton, scope or releasable treatment, and createInstance
 * constructs a new store on each call.
 */
package com.selrorel.sdk.screen.onboarding.enteremail;

import toothpick.Factory;
import toothpick.Scope;

public final class EnterEmailStore__Factory implements Factory<EnterEmailStore> {
  @Override
  public EnterEmailStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EnterEmailStore.BootstrapperImpl bootstrapper = targetScope.getInstance(EnterEmailStore.BootstrapperImpl.class);
    EnterEmailStore.ActorImpl actor = targetScope.getInstance(EnterEmailStore.ActorImpl.class);
    // Argument order follows the constructor: bootstrapper first, then actor.
    return new EnterEmailStore(bootstrapper, actor);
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
