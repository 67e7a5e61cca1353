/*
 * Creates an EnterEmailFragment with its no-argument constructor, then fills its injected field
 * through EnterEmailFragment__MemberInjector using the scope passed in. createInstance builds a
 * new fragment on every call, and all five annotation queries return false.
 */
package com.selrorel.sdk.screen.onboarding.enteremail;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EnterEmailFragment__Factory implements Factory<EnterEmailFragment> {
  private MemberInjector<EnterEmailFragment> memberInjector = new EnterEmailFragment__MemberInjector();

  @Override
  public EnterEmailFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EnterEmailFragment fragment = new EnterEmailFragment();
    // Injection runs only after construction, so the fragment's bindings field is unset until this
    // call returns.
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
