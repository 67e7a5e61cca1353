/*
 * Builds an ApplicationStateStore by resolving its actor, navigation dispatcher and a Scope from
 * the given Toothpick scope. No annotation flags are set, so the store is treated as unscoped and
 * created in whatever scope asks for it.
 */
package com.selrorel.sdk.feature;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ApplicationStateStore__Factory implements Factory<ApplicationStateStore> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public ApplicationStateStore createInstance(Scope scope) {
    scope = getTargetScope(scope);
    ApplicationStateStore.ActorImpl actorImpl = scope.getInstance(ApplicationStateStore.ActorImpl.class);
    ApplicationStateStore.ApplicationNavigationDispatcher parentNavigatorRef = scope.getInstance(ApplicationStateStore.ApplicationNavigationDispatcher.class);
    // Toothpick binds Scope to the scope itself, so this yields the scope doing the lookup, which
    // the store receives as parentScope.
    Scope parentScope = scope.getInstance(Scope.class);
    return new ApplicationStateStore(actorImpl, parentNavigatorRef, parentScope);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
