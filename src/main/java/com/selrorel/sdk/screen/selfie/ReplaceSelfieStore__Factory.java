/*
 * Builds a ReplaceSelfieStore from its nested ActorImpl and a navigation dispatcher, both resolved
 * from the scope passed in. All five annotation queries return false, so this factory gives the
 * store no singleton, scope or releasable handling, and createInstance constructs a new store on
 * every call.
 */
package com.selrorel.sdk.screen.selfie;

import toothpick.Factory;
import toothpick.Scope;

public final class ReplaceSelfieStore__Factory implements Factory<ReplaceSelfieStore> {
  @Override
  public ReplaceSelfieStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ReplaceSelfieStore.ActorImpl actor = targetScope.getInstance(ReplaceSelfieStore.ActorImpl.class);
    // The dispatcher is requested by the concrete nested ReplaceSelfieNavigationDispatcher class
    // rather than the IParentNavigationDispatcher interface, so the scope must be able to supply
    // that class.
    ReplaceSelfieStore.ReplaceSelfieNavigationDispatcher parentNavigationDispatcher = targetScope.getInstance(ReplaceSelfieStore.ReplaceSelfieNavigationDispatcher.class);
    return new ReplaceSelfieStore(actor, parentNavigationDispatcher);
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
