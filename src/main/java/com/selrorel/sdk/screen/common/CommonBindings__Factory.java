/*
 * Builds a CommonBindings from the CommonActivity it serves as view and an ApplicationStateStore,
 * both looked up in the given scope. All five flag methods return false, so the factory marks
 * nothing as scoped, singleton or releasable. getTargetScope returns its argument, so both
 * dependencies resolve in the caller's scope.
 */
package com.selrorel.sdk.screen.common;

import com.selrorel.sdk.feature.ApplicationStateStore;

import toothpick.Factory;
import toothpick.Scope;

public final class CommonBindings__Factory implements Factory<CommonBindings> {
  @Override
  public CommonBindings createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The activity comes from the scope rather than being passed in, so the scope must be able to
    // supply the activity these bindings drive.
    CommonActivity view = targetScope.getInstance(CommonActivity.class);
    ApplicationStateStore applicationStateStore = targetScope.getInstance(ApplicationStateStore.class);
    return new CommonBindings(view,applicationStateStore);
  }

  @Override
  public boolean hasScopeAnnotation() {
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
