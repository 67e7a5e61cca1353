/*
 * Sets a fragment's bindings field to the EnterNameBindings that the given scope supplies,
 * replacing any earlier value.
 */
package com.selrorel.sdk.screen.onboarding.entername;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EnterNameFragment__MemberInjector implements MemberInjector<EnterNameFragment> {
  @Override
  public void inject(EnterNameFragment target, Scope scope) {
    target.bindings = scope.getInstance(EnterNameBindings.class);
  }
}
