/*
 * Supplies Toothpick with UserRepository instances built from seven dependencies out of one scope:
 * the named application Context, ApiService, DbHelper, AppData, CookieStorage, AnalyticsHelper and
 * IPushNotificationTokenProvider. Fetch order follows the constructor's parameters, and the
 * has-annotation flags all return false, so nothing here marks the repository as singleton or
 * scoped.
 */
package com.selrorel.core.repository.user;

import toothpick.Factory;
import toothpick.Scope;

public final class UserRepository__Factory implements Factory<UserRepository> {
  @SuppressWarnings("unchecked")
  @Override public UserRepository createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    // Context is looked up by the name "com.selrorel.core.di.ForApplication"; without that named
    // binding the lookup does not use an unnamed Context.
    android.content.Context context = scope_.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    com.selrorel.core.rest.service.ApiService apiService = scope_.getInstance(com.selrorel.core.rest.service.ApiService.class);
    com.selrorel.core.db.DbHelper dbHelper = scope_.getInstance(com.selrorel.core.db.DbHelper.class);
    com.selrorel.core.preferences.AppData appData = scope_.getInstance(com.selrorel.core.preferences.AppData.class);
    // When CookieStorage__Factory serves this lookup, it first resolves a BaseUrlProvider, so
    // building a UserRepository can create that object too.
    com.selrorel.core.rest.client.CookieStorage cookieStorage = scope_.getInstance(com.selrorel.core.rest.client.CookieStorage.class);
    com.selrorel.core.analytics.AnalyticsHelper analyticsHelper = scope_.getInstance(com.selrorel.core.analytics.AnalyticsHelper.class);
    // The push token provider is requested by interface and needs a binding in the scope chain.
    com.selrorel.core.tools.notifications.IPushNotificationTokenProvider iPushNotificationTokenProvider = scope_.getInstance(com.selrorel.core.tools.notifications.IPushNotificationTokenProvider.class);
    return new UserRepository(context, apiService, dbHelper, appData, cookieStorage, analyticsHelper, iPushNotificationTokenProvider);
  }

  @Override public Scope getTargetScope(Scope scope) {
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
