/*
 * Fills the dialog's bindings field with the CancelRegistrationBindings resolved from the scope.
 * It is the only field this injector touches.
 */
package com.selrorel.sdk.screen.dialog.cancelregistration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CancelRegistrationDialogFragment__MemberInjector implements MemberInjector<CancelRegistrationDialogFragment> {
  @Override
  public void inject(CancelRegistrationDialogFragment target, Scope scope) {
    target.bindings = scope.getInstance(CancelRegistrationBindings.class);
  }
}
