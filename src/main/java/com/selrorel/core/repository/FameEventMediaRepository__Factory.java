/*
 * Produces FameEventMediaRepository objects for Toothpick by collecting an application context,
 * the current MyAccount, a DbHelper and the ApiService from the injecting scope.
 */
package com.selrorel.core.repository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link FameEventMediaRepository}.
 */
public final class FameEventMediaRepository__Factory implements Factory<com.selrorel.core.repository.FameEventMediaRepository> {
  
  /**
   * Resolves the context named "com.selrorel.core.di.ForApplication" and three unnamed bindings from
   * the caller's scope, then builds a fresh FameEventMediaRepository per call because no scope
   * flag is set.
   */
  @Override public com.selrorel.core.repository.FameEventMediaRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context context = targetScope.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    // MyAccount is taken from the scope as it is bound, so the repository holds whatever account
    // instance that scope provides at injection time.
    com.selrorel.core.model.entity.db.account.MyAccount myAccount = targetScope.getInstance(com.selrorel.core.model.entity.db.account.MyAccount.class);
    // When DbHelper__Factory serves this lookup, it builds a new DbHelper, and with it a new
    // SQLiteDatabaseHelper, for every repository created.
    com.selrorel.core.db.DbHelper dbHelper = targetScope.getInstance(com.selrorel.core.db.DbHelper.class);
    com.selrorel.core.rest.service.ApiService apiService = targetScope.getInstance(com.selrorel.core.rest.service.ApiService.class);
    // The order here is context, account, helper, service, while the contact-us factories pass
    // dbHelper before the account; arguments must follow this constructor's own parameter order.
    return new com.selrorel.core.repository.FameEventMediaRepository(context, myAccount, dbHelper, apiService);
  }
  
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
  
  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  
  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  
  @Override public boolean hasScopeAnnotation() {
    return false;
  }
  
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
  
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
  
}
