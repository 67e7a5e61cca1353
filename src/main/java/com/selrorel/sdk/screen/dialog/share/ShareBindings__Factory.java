/*
 * Builds a ShareBindings for Toothpick by fetching the dialog fragment, the share store and a
 * resource provider from the given scope. No scope, singleton or releasable annotation is
 * reported, so every lookup runs in the scope the caller passes.
 */
package com.selrorel.sdk.screen.dialog.share;

import com.selrorel.core.tools.resource.IResourceProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ShareBindings__Factory implements Factory<ShareBindings> {
  @Override
  public ShareBindings createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ShareDialogFragment param1 = targetScope.getInstance(ShareDialogFragment.class);
    ShareStore param2 = targetScope.getInstance(ShareStore.class);
    IResourceProvider param3 = targetScope.getInstance(IResourceProvider.class);
    // Java matches arguments by position, so this order must follow the constructor's parameter
    // order.
    return new ShareBindings(param1, param2, param3);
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
