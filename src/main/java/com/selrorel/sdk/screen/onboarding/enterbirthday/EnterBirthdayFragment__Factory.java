/*
 * Creates EnterBirthdayFragment with its no-argument constructor, then lets the member injector
 * set its fields from the same scope before returning it. Because all five annotation flags are
 * false, the factory caches nothing and builds a new fragment per call.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EnterBirthdayFragment__Factory implements Factory<EnterBirthdayFragment> {
  private MemberInjector<EnterBirthdayFragment> memberInjector = new EnterBirthdayFragment__MemberInjector();

  @Override
  public EnterBirthdayFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EnterBirthdayFragment enterBirthdayFragment = new EnterBirthdayFragment();
    // The fragment is returned only after injection, so callers never see it with its bindings
    // unset.
    memberInjector.inject(enterBirthdayFragment, targetScope);
    return enterBirthdayFragment;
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
  public boolean hasScopeAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
