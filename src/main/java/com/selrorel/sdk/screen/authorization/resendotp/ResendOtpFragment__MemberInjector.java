/*
 * Sets the fragment's bindings field from the given scope, which must be able to supply a
 * ResendOtpBindings.
 */
package com.selrorel.sdk.screen.authorization.resendotp;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ResendOtpFragment__MemberInjector implements MemberInjector<ResendOtpFragment> {
  @Override
  public void inject(ResendOtpFragment target, Scope scope) {
    target.bindings = scope.getInstance(ResendOtpBindings.class);
  }

}
