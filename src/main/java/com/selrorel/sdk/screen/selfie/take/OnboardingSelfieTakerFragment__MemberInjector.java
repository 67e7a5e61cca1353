/*
 * Sets a fragment's bindings field to the OnboardingSelfieTakerBindings that the given scope
 * supplies, replacing any earlier value.
 */
package com.selrorel.sdk.screen.selfie.take;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class OnboardingSelfieTakerFragment__MemberInjector implements MemberInjector<OnboardingSelfieTakerFragment> {
  @Override
  public void inject(OnboardingSelfieTakerFragment target, Scope scope) {
    target.bindings = scope.getInstance(OnboardingSelfieTakerBindings.class);
  }
}
