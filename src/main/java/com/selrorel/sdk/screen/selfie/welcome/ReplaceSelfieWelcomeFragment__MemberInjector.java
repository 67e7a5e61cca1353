/*
 * Sets the replace welcome fragment's bindings field from the scope; building a new bindings
 * object looks the fragment class up again in that scope.
 */
package com.selrorel.sdk.screen.selfie.welcome;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ReplaceSelfieWelcomeFragment__MemberInjector implements MemberInjector<ReplaceSelfieWelcomeFragment> {
  @Override
  @SuppressWarnings("unchecked")
  public void inject(ReplaceSelfieWelcomeFragment target, Scope scope) {
    target.bindings = scope.getInstance(ReplaceSelfieWelcomeBindings.class);
  }
}
