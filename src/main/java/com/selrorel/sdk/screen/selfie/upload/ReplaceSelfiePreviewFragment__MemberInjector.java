/*
 * Sets the replace preview fragment's bindings field from the scope; building a new bindings
 * object looks the fragment class up again in that same scope.
 */
package com.selrorel.sdk.screen.selfie.upload;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ReplaceSelfiePreviewFragment__MemberInjector implements MemberInjector<ReplaceSelfiePreviewFragment> {
  @Override
  @SuppressWarnings("unchecked")
  public void inject(ReplaceSelfiePreviewFragment target, Scope scope) {
    target.bindings = scope.getInstance(ReplaceSelfiePreviewBindings.class);
  }
}
