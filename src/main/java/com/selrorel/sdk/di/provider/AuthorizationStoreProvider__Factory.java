/*
 * Builds an AuthorizationStoreProvider for Toothpick by pulling its three collaborators from the
 * scope and passing them to the constructor. The remaining methods return the scope unchanged and
 * report no singleton, releasable or scope annotations, so Toothpick treats the provider as
 * unscoped.
 */
package com.selrorel.sdk.di.provider;

import com.selrorel.sdk.feature.ApplicationStateStore;
import com.selrorel.sdk.navigation.IParentNavigationDispatcher;
import com.selrorel.sdk.screen.authorization.AuthorizationStore;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AuthorizationStoreProvider__Factory implements Factory<AuthorizationStoreProvider> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public AuthorizationStoreProvider createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // Each lookup resolves through the scope's bindings; if one cannot be satisfied, Toothpick
    // fails here and no provider is built.
    AuthorizationStore.ActorImpl actorImpl = scope.getInstance(AuthorizationStore.ActorImpl.class);
    IParentNavigationDispatcher parentNavigatorRef = scope.getInstance(IParentNavigationDispatcher.class);
    ApplicationStateStore.ApplicationStateIntegrationBinder loginData = scope.getInstance(ApplicationStateStore.ApplicationStateIntegrationBinder.class);
    // Argument order must match the constructor's parameter order.
    return new AuthorizationStoreProvider(actorImpl, parentNavigatorRef, loginData);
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
