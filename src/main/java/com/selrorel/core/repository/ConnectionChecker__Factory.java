/*
 * Creates ConnectionChecker objects for Toothpick from the unnamed NetworkManager binding found
 * through the requesting scope.
 */
package com.selrorel.core.repository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link ConnectionChecker}.
 */
public final class ConnectionChecker__Factory implements Factory<com.selrorel.core.repository.ConnectionChecker> {
  
  /**
   * No scope or singleton flag is set, so each injection builds a new checker; whether the wrapped
   * NetworkManager is shared depends on its own binding, not on this factory.
   */
  @Override public com.selrorel.core.repository.ConnectionChecker createInstance(Scope scope) {
    com.selrorel.core.util.NetworkManager networkManager = getTargetScope(scope).getInstance(com.selrorel.core.util.NetworkManager.class);
    return new com.selrorel.core.repository.ConnectionChecker(networkManager);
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
