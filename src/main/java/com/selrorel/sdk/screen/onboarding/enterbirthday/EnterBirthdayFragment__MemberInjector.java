/*
 * Sets the fragment's bindings field from the scope; the bindings factory resolves an
 * EnterBirthdayFragment from that same scope.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EnterBirthdayFragment__MemberInjector implements MemberInjector<EnterBirthdayFragment> {
  
  @Override
  public void inject(EnterBirthdayFragment target, Scope scope) {
    target.bindings = scope.getInstance(EnterBirthdayBindings.class);
  }
}
