/*
 * Creates an EnterPhoneFragment with its no-argument constructor, then fills its fields through
 * EnterPhoneFragment__MemberInjector from the same scope. The fragment is returned only after its
 * bindings field is set. All flag methods return false, and getTargetScope returns its argument,
 * so the factory is tied to no particular scope.
 */
package com.selrorel.sdk.screen.authorization.enterphone;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EnterPhoneFragment__Factory implements Factory<EnterPhoneFragment> {
  @Override
  public EnterPhoneFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EnterPhoneFragment target = new EnterPhoneFragment();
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
  private MemberInjector<EnterPhoneFragment> memberInjector = new EnterPhoneFragment__MemberInjector();
}
