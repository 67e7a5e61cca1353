/*
 * Toothpick factory that builds a ResourceProvider around an application-qualified Context taken
 * from the caller's scope. No field injection follows the constructor call, and every annotation
 * flag returns false.
 */
package com.selrorel.core.tools.resource;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Needs a Context bound under the qualifier name "com.selrorel.core.di.ForApplication"; an unqualified
 * Context binding does not match.
 */
public final class ResourceProvider__Factory implements Factory<ResourceProvider> {
  @Override
  public ResourceProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The lookup uses the caller's scope as returned by getTargetScope, so the qualified Context
    // must be reachable from that scope or its parents; otherwise the lookup fails and no provider
    // is built.
    Context context = targetScope.getInstance(Context.class, "com.selrorel.core.di.ForApplication");
    ResourceProvider ResourceProvider = new ResourceProvider(context);
    return ResourceProvider;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
