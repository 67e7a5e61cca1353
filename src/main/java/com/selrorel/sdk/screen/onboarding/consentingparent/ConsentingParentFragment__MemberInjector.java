/*
 * Fills the fragment's bindings field from the scope; resolving the bindings asks that same scope
 * for a ConsentingParentFragment.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConsentingParentFragment__MemberInjector implements MemberInjector<ConsentingParentFragment> {
  
  @Override
  public void inject(ConsentingParentFragment target, Scope scope) {
    target.bindings = scope.getInstance(ConsentingParentBindings.class);
  }
}
