/*
 * Sets the fragment's bindings field from the given scope, which must be able to supply an
 * EnterOtpBindings.
 */
package com.selrorel.sdk.screen.authorization.enterotp;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EnterOtpFragment__MemberInjector implements MemberInjector<EnterOtpFragment> {
  @Override
  public void inject(EnterOtpFragment target, Scope scope) {
    target.bindings = scope.getInstance(EnterOtpBindings.class);
  }

}
