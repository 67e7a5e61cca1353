/*
 * Builds an AuthorizationStore from a PhoneNumber, the authorization actor, a parent navigation
 * dispatcher and the application-state binder, all resolved from one Toothpick scope. It needs the
 * same three collaborators as AuthorizationStoreProvider plus the PhoneNumber, and like it reports
 * no scope or singleton annotations, so Toothpick treats the store as unscoped.
 */
package com.selrorel.sdk.screen.authorization;

import com.selrorel.sdk.feature.ApplicationStateStore;
import com.selrorel.sdk.model.domain.PhoneNumber;
import com.selrorel.sdk.navigation.IParentNavigationDispatcher;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AuthorizationStore__Factory implements Factory<AuthorizationStore> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public AuthorizationStore createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // PhoneNumber must be bound in this scope or an ancestor before the store is requested,
    // otherwise the lookup fails.
    PhoneNumber phoneNumber = scope.getInstance(PhoneNumber.class);
    AuthorizationStore.ActorImpl actorImpl = scope.getInstance(AuthorizationStore.ActorImpl.class);
    IParentNavigationDispatcher parentStoreRef = scope.getInstance(IParentNavigationDispatcher.class);
    ApplicationStateStore.ApplicationStateIntegrationBinder loginData = scope.getInstance(ApplicationStateStore.ApplicationStateIntegrationBinder.class);
    return new AuthorizationStore(phoneNumber, actorImpl, parentStoreRef, loginData);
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
