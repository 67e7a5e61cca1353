/*
 * Creates a ReplaceSelfieTakerFragment with its no-argument constructor, then fills its injected
 * field through ReplaceSelfieTakerFragment__MemberInjector using the scope passed in.
 * createInstance builds a new fragment on every call, and all five annotation queries return
 * false.
 */
package com.selrorel.sdk.screen.selfie.take;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ReplaceSelfieTakerFragment__Factory implements Factory<ReplaceSelfieTakerFragment> {
  private MemberInjector<ReplaceSelfieTakerFragment> memberInjector = new ReplaceSelfieTakerFragment__MemberInjector();

  @Override
  public ReplaceSelfieTakerFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ReplaceSelfieTakerFragment fragment = new ReplaceSelfieTakerFragment();
    // Injection follows construction, so the bindings field is unset while the constructor runs.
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
