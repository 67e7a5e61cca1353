/*
 * A Toothpick factory that creates PermissionRequestExecutorHolderProvider from a
 * PermissionRepository found in the requesting scope. It reports no scope, singleton or releasable
 * annotations.
 */
package com.selrorel.sdk.di.module;

import com.selrorel.sdk.permissions.PermissionRepository;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class PermissionRequestExecutorHolderProvider__Factory implements Factory<PermissionRequestExecutorHolderProvider> {
  @Override public PermissionRequestExecutorHolderProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The repository comes from an unnamed PermissionRepository binding in the scope returned by
    // getTargetScope.
    PermissionRepository permissionRepository = targetScope.getInstance(PermissionRepository.class);
    return new PermissionRequestExecutorHolderProvider(permissionRepository);
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  /**
   * Returning the given scope means dependencies resolve wherever the instance is requested, not
   * in a fixed parent scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
