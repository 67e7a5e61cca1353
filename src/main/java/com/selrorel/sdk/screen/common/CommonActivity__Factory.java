/*
 * Creates a CommonActivity with its no-argument constructor, then runs
 * CommonActivity__MemberInjector on it. That injector fills the navigator holder, bindings and the
 * other fields from the same scope before the activity is returned. All flag methods return false
 * and getTargetScope returns its argument, so the factory is tied to no particular scope.
 */
package com.selrorel.sdk.screen.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CommonActivity__Factory implements Factory<CommonActivity> {
  @Override
  public CommonActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CommonActivity target = new CommonActivity();
    memberInjector.inject(target, targetScope);
    return target;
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

  /**
   * One injector instance is held per factory and reused on every createInstance call.
   */
  private MemberInjector<CommonActivity> memberInjector = new CommonActivity__MemberInjector();
}
