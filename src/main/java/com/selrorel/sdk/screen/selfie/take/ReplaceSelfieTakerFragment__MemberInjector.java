/*
 * Sets a fragment's bindings field to the ReplaceSelfieTakerBindings that the given scope
 * supplies, replacing any earlier value.
 */
package com.selrorel.sdk.screen.selfie.take;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ReplaceSelfieTakerFragment__MemberInjector implements MemberInjector<ReplaceSelfieTakerFragment> {
  @Override
  public void inject(ReplaceSelfieTakerFragment target, Scope scope) {
    target.bindings = scope.getInstance(ReplaceSelfieTakerBindings.class);
  }
}
