/*
 * Sets the welcome fragment's bindings field from the scope; building a new welcome bindings
 * object looks the fragment class up again in that same scope.
 */
package com.selrorel.sdk.screen.selfie.welcome;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class OnboardingSelfieWelcomeFragment__MemberInjector implements MemberInjector<OnboardingSelfieWelcomeFragment> {
  @Override
  @SuppressWarnings("unchecked")
  public void inject(OnboardingSelfieWelcomeFragment target, Scope scope) {
    target.bindings = scope.getInstance(OnboardingSelfieWelcomeBindings.class);
  }
}
