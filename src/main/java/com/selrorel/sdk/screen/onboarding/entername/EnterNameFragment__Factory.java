/*
 * Creates an EnterNameFragment with its no-argument constructor, then fills its injected field
 * through EnterNameFragment__MemberInjector using the scope passed in. createInstance builds a new
 * fragment on every call, and all five annotation queries return false.
 */
package com.selrorel.sdk.screen.onboarding.entername;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EnterNameFragment__Factory implements Factory<EnterNameFragment> {
  private MemberInjector<EnterNameFragment> memberInjector = new EnterNameFragment__MemberInjector();

  @Override
  public EnterNameFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EnterNameFragment fragment = new EnterNameFragment();
    // The bindings field is only set here, after the constructor has finished, so the constructor
    // cannot rely on it.
    memberInjector.inject(fragment, targetScope);
    return fragment;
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
