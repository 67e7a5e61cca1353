/*
 * Creates a TermsAndPrivacyDialogFragment with its no-argument constructor, then runs its member
 * injector against the requesting scope, so the dialog has its link provider before it is
 * returned. All annotation flags return false, so the dialog is treated as unscoped and is not
 * kept as a singleton.
 */
package com.selrorel.sdk.screen.dialog;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class TermsAndPrivacyDialogFragment__Factory implements Factory<TermsAndPrivacyDialogFragment> {
  /**
   * One injector instance is created per factory and reused for every fragment this factory
   * builds.
   */
  private MemberInjector<TermsAndPrivacyDialogFragment> memberInjector = new TermsAndPrivacyDialogFragment__MemberInjector();

  @Override
  public TermsAndPrivacyDialogFragment createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    final TermsAndPrivacyDialogFragment termsAndPrivacyDialogFragment = new TermsAndPrivacyDialogFragment();

    memberInjector.inject(termsAndPrivacyDialogFragment, targetScope);

    return termsAndPrivacyDialogFragment;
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
