/*
 * Creates a ShareDialogFragment with its no-argument constructor, then fills its injected fields
 * through the member injector before returning it.
 */
package com.selrorel.sdk.screen.dialog.share;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ShareDialogFragment__Factory implements Factory<ShareDialogFragment> {
  /**
   * The injector keeps no fields, so a single instance serves every createInstance call.
   */
  private MemberInjector<ShareDialogFragment> memberInjector = new ShareDialogFragment__MemberInjector();

  @Override
  public ShareDialogFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
    // Injection runs before the return, so callers never receive the fragment with its bindings
    // field unset.
    memberInjector.inject(shareDialogFragment, targetScope);
    return shareDialogFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
