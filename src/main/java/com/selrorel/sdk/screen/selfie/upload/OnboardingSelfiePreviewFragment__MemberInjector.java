/*
 * Sets the preview fragment's bindings field to whatever the scope yields for the bindings class;
 * building a new bindings object looks the fragment class up again in that scope.
 */
package com.selrorel.sdk.screen.selfie.upload;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class OnboardingSelfiePreviewFragment__MemberInjector implements MemberInjector<OnboardingSelfiePreviewFragment> {
  @Override
  @SuppressWarnings("unchecked")
  public void inject(OnboardingSelfiePreviewFragment target, Scope scope) {
    target.bindings = scope.getInstance(OnboardingSelfiePreviewBindings.class);
  }
}
