/*
 * Creates UserStateAuthenticatedDelegate objects for Toothpick, resolving a user repository
 * through its IUserRepository interface and an AnalyticsHelper from the caller's scope.
 */
package com.selrorel.core.repository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link UserStateAuthenticatedDelegate}.
 */
public final class UserStateAuthenticatedDelegate__Factory implements Factory<com.selrorel.core.repository.UserStateAuthenticatedDelegate> {
  
  /**
   * It needs no context, only two unnamed bindings; with every flag false, each injection gets a
   * fresh delegate whose dependencies are resolved in the requesting scope.
   */
  @Override public com.selrorel.core.repository.UserStateAuthenticatedDelegate createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The lookup is by interface, so the concrete repository is whatever class the scope maps
    // IUserRepository to.
    com.selrorel.core.repository.user.IUserRepository userRepository = targetScope.getInstance(com.selrorel.core.repository.user.IUserRepository.class);
    com.selrorel.core.analytics.AnalyticsHelper analyticsHelper = targetScope.getInstance(com.selrorel.core.analytics.AnalyticsHelper.class);
    return new com.selrorel.core.repository.UserStateAuthenticatedDelegate(userRepository, analyticsHelper);
  }
  
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
  
  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  
  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  
  @Override public boolean hasScopeAnnotation() {
    return false;
  }
  
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
  
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
  
}
