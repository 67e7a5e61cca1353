/*
 * Toothpick factory for RemoteConfigInteractor that resolves from the root scope, not the caller's
 * scope, and reports singleton and scope annotations. It builds the interactor around the
 * application-qualified Context found there.
 */
package com.selrorel.core.use_case;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class RemoteConfigInteractor__Factory implements Factory<RemoteConfigInteractor> {
  @Override
  public RemoteConfigInteractor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context context = targetScope.getInstance(Context.class, "com.selrorel.core.di.ForApplication");
    RemoteConfigInteractor RemoteConfigInteractor = new RemoteConfigInteractor(context);
    return RemoteConfigInteractor;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Because lookups start at the root, a Context bound only in a child scope is not found.
    return scope.getRootScope();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
    return true;
  }
}
