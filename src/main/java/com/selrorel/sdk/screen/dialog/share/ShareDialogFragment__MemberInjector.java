/*
 * Sets the fragment's bindings field by asking the scope for a ShareBindings; no other member is
 * injected.
 */
package com.selrorel.sdk.screen.dialog.share;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ShareDialogFragment__MemberInjector implements MemberInjector<ShareDialogFragment> {
  @Override
  public void inject(ShareDialogFragment target, Scope scope) {
    target.bindings = scope.getInstance(ShareBindings.class);
  }
}
