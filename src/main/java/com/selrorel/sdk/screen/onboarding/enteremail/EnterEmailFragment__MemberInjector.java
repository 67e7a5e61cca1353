/*
 * Sets a fragment's bindings field to the EnterEmailBindings that the given scope supplies,
 * replacing any earlier value.
 */
package com.selrorel.sdk.screen.onboarding.enteremail;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EnterEmailFragment__MemberInjector implements MemberInjector<EnterEmailFragment> {
  @Override
  public void inject(EnterEmailFragment target, Scope scope) {
    target.bindings = scope.getInstance(EnterEmailBindings.class);
  }
}
