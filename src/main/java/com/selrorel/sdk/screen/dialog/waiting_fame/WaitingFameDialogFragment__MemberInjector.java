/*
 * Injects a WaitingFameDialogFragment by resolving WaitingFameDialogBindings from the scope and
 * storing it in the fragment's bindings field.
 */
package com.selrorel.sdk.screen.dialog.waiting_fame;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WaitingFameDialogFragment__MemberInjector implements MemberInjector<WaitingFameDialogFragment> {
  @Override
  public void inject(WaitingFameDialogFragment target, Scope scope) {
    target.bindings = scope.getInstance(WaitingFameDialogBindings.class);
  }
}
