/*
 * Creates a PermissionRepository from an Android Context and AppData taken from the Toothpick
 * scope, marking the class as unscoped.
 */
package com.selrorel.sdk.permissions;

import com.selrorel.core.preferences.AppData;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class PermissionRepository__Factory implements Factory<PermissionRepository> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public PermissionRepository createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // The second argument is a qualifier name: only a Context bound under that name matches, so an
    // unnamed Context binding is not used here.
    android.content.Context context = scope.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    AppData appDataRef = scope.getInstance(AppData.class);
    // A missing binding for either lookup makes Toothpick fail before this constructor runs.
    return new PermissionRepository(context, appDataRef);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
