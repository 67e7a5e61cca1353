/*
 * Builds a ShareStore for Toothpick from the single ShareStore.ActorImpl found in the scope it is
 * given.
 */
package com.selrorel.sdk.screen.dialog.share;

import toothpick.Factory;
import toothpick.Scope;

public final class ShareStore__Factory implements Factory<ShareStore> {
  @Override
  public ShareStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The nested actor type is looked up by its own class, so the scope must be able to provide
    // ShareStore.ActorImpl or creation cannot complete.
    ShareStore.ActorImpl param1 = targetScope.getInstance(ShareStore.ActorImpl.class);
    return new ShareStore(param1);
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
