/*
 * Creates ConsentingParentFragment through its no-argument constructor and then injects its fields
 * from the same scope using the member injector held in a field. Every annotation flag is false,
 * so nothing is cached and each createInstance call yields a new fragment.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConsentingParentFragment__Factory implements Factory<ConsentingParentFragment> {
  /**
   * One injector instance is made with the factory and reused for every fragment it creates.
   */
  private MemberInjector<ConsentingParentFragment> memberInjector = new ConsentingParentFragment__MemberInjector();

  @Override
  public ConsentingParentFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ConsentingParentFragment consentingParentFragment = new ConsentingParentFragment();
    memberInjector.inject(consentingParentFragment, targetScope);
    return consentingParentFragment;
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
