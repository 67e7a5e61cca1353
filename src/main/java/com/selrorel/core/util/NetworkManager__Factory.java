package com.selrorel.core.util;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for creating {@link com.selrorel.core.util.NetworkManager} instances. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class NetworkManager__Factory implements Factory<NetworkManager> {
  @Override
  public NetworkManager createInstance(Scope targetScope) {
    Scope scope = getTargetScope(targetScope);
    // This binding has the same named-Context requirement as the other factories, and the name
    // must match "com.selrorel.core.di.ForApplication" exactly.
    android.content.Context context =  scope.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    // A new NetworkManager is created for every injection, because no singleton flag is set.
    return new NetworkManager(
        context);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All flags are false, so there is no scope caching and no release handling.
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
