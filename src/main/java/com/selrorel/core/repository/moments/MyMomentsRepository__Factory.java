/*
 * Constructs MyMomentsRepository for Toothpick from five scope lookups: the named application
 * Context, DbHelper, ApiService, MyAccount and INetworkManager, passed positionally to the
 * constructor. createInstance calls new each time, and the factory declares no singleton or scope
 * annotation.
 */
package com.selrorel.core.repository.moments;

import toothpick.Factory;
import toothpick.Scope;

public final class MyMomentsRepository__Factory implements Factory<MyMomentsRepository> {
  @SuppressWarnings("unchecked")
  @Override public MyMomentsRepository createInstance(Scope scope) {
    // The target scope is resolved once and reused for all five lookups.
    Scope scope_ = getTargetScope(scope);
    // Context must be bound under the name "com.selrorel.core.di.ForApplication"; a plain Context
    // binding is not what this call asks for.
    android.content.Context context = scope_.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    com.selrorel.core.db.DbHelper dbHelper = scope_.getInstance(com.selrorel.core.db.DbHelper.class);
    com.selrorel.core.rest.service.ApiService apiService = scope_.getInstance(com.selrorel.core.rest.service.ApiService.class);
    // MyAccount is a model entity taken from the scope, so the scope decides which account object
    // the repository receives.
    com.selrorel.core.model.entity.db.account.MyAccount myAccount = scope_.getInstance(com.selrorel.core.model.entity.db.account.MyAccount.class);
    // INetworkManager is an interface; an implementation must be bound for this lookup.
    com.selrorel.core.util.INetworkManager iNetworkManager = scope_.getInstance(com.selrorel.core.util.INetworkManager.class);
    return new MyMomentsRepository(context, dbHelper, apiService, myAccount, iNetworkManager);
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
