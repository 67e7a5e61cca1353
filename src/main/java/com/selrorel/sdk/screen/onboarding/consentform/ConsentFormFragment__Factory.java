/*
 * Creates ConsentFormFragment with its no-argument constructor and then fills its fields through
 * the member injector, resolving them from the same scope. As every flag is false, the factory
 * keeps no instance and builds a new fragment on each createInstance call.
 */
package com.selrorel.sdk.screen.onboarding.consentform;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConsentFormFragment__Factory implements Factory<ConsentFormFragment> {
  private MemberInjector<ConsentFormFragment> memberInjector = new ConsentFormFragment__MemberInjector();

  @Override
  public ConsentFormFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ConsentFormFragment consentFormFragment = new ConsentFormFragment();
    // Injection runs after construction, so the injected fields are still unset while the
    // constructor runs.
    memberInjector.inject(consentFormFragment, targetScope);
    return consentFormFragment;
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
