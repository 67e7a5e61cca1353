/*
 * Instantiates CancelRegistrationDialogFragment directly and injects its bindings through the
 * member injector before returning it, resolving everything in the scope passed in. The false
 * flags mean no scope annotation, no singleton and no releasable marking, so nothing is cached
 * between calls.
 */
package com.selrorel.sdk.screen.dialog.cancelregistration;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CancelRegistrationDialogFragment__Factory implements Factory<CancelRegistrationDialogFragment> {
  private MemberInjector<CancelRegistrationDialogFragment> memberInjector = new CancelRegistrationDialogFragment__MemberInjector();

  @Override
  public CancelRegistrationDialogFragment createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    final CancelRegistrationDialogFragment cancelRegistrationDialogFragment = new CancelRegistrationDialogFragment();

    // Injection runs on a fully constructed object, so code in the constructor cannot see the
    // bindings field set.
    memberInjector.inject(cancelRegistrationDialogFragment, targetScope);

    return cancelRegistrationDialogFragment;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
