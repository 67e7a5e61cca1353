/*
 * Sets the fragment's bindings field from the given scope, which must be able to supply an
 * EnterPhoneBindings instance.
 */
package com.selrorel.sdk.screen.authorization.enterphone;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EnterPhoneFragment__MemberInjector implements MemberInjector<EnterPhoneFragment> {
  @Override
  public void inject(EnterPhoneFragment target, Scope scope) {
    target.bindings = scope.getInstance(EnterPhoneBindings.class);
  }

}
