/*
 * Supplies Toothpick with FameEventsRepository instances built from five dependencies out of one
 * scope: the named application Context, DbHelper, ApiService, AppData and INetworkManager. They
 * are fetched in the constructor's parameter order and passed straight through, so reordering the
 * constructor means reordering these arguments.
 */
package com.selrorel.core.repository.events;

import toothpick.Factory;
import toothpick.Scope;

public final class FameEventsRepository__Factory implements Factory<FameEventsRepository> {
  @SuppressWarnings("unchecked")
  @Override public FameEventsRepository createInstance(Scope scope) {
    // getTargetScope returns its argument, so every lookup below uses the scope that asked for the
    // repository.
    Scope scope_ = getTargetScope(scope);
    // The Context is looked up under the name "com.selrorel.core.di.ForApplication"; an unnamed
    // Context binding would not satisfy this lookup.
    android.content.Context context = scope_.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    com.selrorel.core.db.DbHelper dbHelper = scope_.getInstance(com.selrorel.core.db.DbHelper.class);
    com.selrorel.core.rest.service.ApiService apiService = scope_.getInstance(com.selrorel.core.rest.service.ApiService.class);
    com.selrorel.core.preferences.AppData appData = scope_.getInstance(com.selrorel.core.preferences.AppData.class);
    // INetworkManager is an interface and must be bound somewhere in the scope chain.
    com.selrorel.core.util.INetworkManager iNetworkManager = scope_.getInstance(com.selrorel.core.util.INetworkManager.class);
    return new FameEventsRepository(context, dbHelper, apiService, appData, iNetworkManager);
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
