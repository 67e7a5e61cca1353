/*
 * Constructs a UserStateRepository from seven scope lookups, among them the named application
 * Context, CookieStorage and INotificationInteractor. Its constructor takes ApiService before
 * Context, unlike UserRepository's, so the arguments here must keep this order rather than follow
 * the neighbouring factory.
 */
package com.selrorel.core.repository.user;

import toothpick.Factory;
import toothpick.Scope;

public final class UserStateRepository__Factory implements Factory<UserStateRepository> {
  @SuppressWarnings("unchecked")
  @Override public UserStateRepository createInstance(Scope scope) {
    // One resolved scope serves every lookup below.
    Scope scope_ = getTargetScope(scope);
    // ApiService is fetched first here because it is the constructor's first parameter.
    com.selrorel.core.rest.service.ApiService apiService = scope_.getInstance(com.selrorel.core.rest.service.ApiService.class);
    // Context uses the named binding "com.selrorel.core.di.ForApplication", just as the other
    // repository factories do.
    android.content.Context context = scope_.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    com.selrorel.core.preferences.AppData appData = scope_.getInstance(com.selrorel.core.preferences.AppData.class);
    com.selrorel.core.db.DbHelper dbHelper = scope_.getInstance(com.selrorel.core.db.DbHelper.class);
    com.selrorel.core.analytics.AnalyticsHelper analyticsHelper = scope_.getInstance(com.selrorel.core.analytics.AnalyticsHelper.class);
    // CookieStorage__Factory, when it handles this lookup, resolves a BaseUrlProvider first.
    com.selrorel.core.rest.client.CookieStorage cookieStorage = scope_.getInstance(com.selrorel.core.rest.client.CookieStorage.class);
    // INotificationInteractor is an interface from the repository package; the scope chain must
    // bind an implementation for it.
    com.selrorel.core.repository.INotificationInteractor iNotificationInteractor = scope_.getInstance(com.selrorel.core.repository.INotificationInteractor.class);
    return new UserStateRepository(apiService, context, appData, dbHelper, analyticsHelper, cookieStorage, iNotificationInteractor);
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
