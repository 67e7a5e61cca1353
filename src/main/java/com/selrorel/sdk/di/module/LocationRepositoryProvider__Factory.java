/*
 * A Toothpick factory that builds LocationRepositoryProvider. It pulls four dependencies from the
 * requesting scope and passes them to the constructor. Every annotation flag reports false, and
 * getTargetScope returns the given scope, so resolution happens in the scope it is asked from.
 */
package com.selrorel.sdk.di.module;

import android.content.Context;

import com.selrorel.core.analytics.AnalyticsHelper;
import com.selrorel.core.preferences.AppData;
import com.selrorel.sdk.permissions.PermissionRepository;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class LocationRepositoryProvider__Factory implements Factory<LocationRepositoryProvider> {
  @Override public LocationRepositoryProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The Context must be bound under the ForApplication name; the other three lookups use unnamed
    // bindings.
    Context context = targetScope.getInstance(Context.class, "com.selrorel.core.di.ForApplication");
    AnalyticsHelper analyticsHelper = targetScope.getInstance(AnalyticsHelper.class);
    PermissionRepository permissionRepository = targetScope.getInstance(PermissionRepository.class);
    AppData appData = targetScope.getInstance(AppData.class);
    // The argument order must match the constructor: context, analytics helper, permission
    // repository, then app data.
    return new LocationRepositoryProvider(context, analyticsHelper, permissionRepository, appData);
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
