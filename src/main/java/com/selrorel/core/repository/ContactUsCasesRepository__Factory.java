/*
 * Wires a ContactUsCasesRepository for Toothpick by gathering an application context, database
 * helper, API service, current account, events repository and analytics helper from one scope and
 * passing them in constructor order.
 */
package com.selrorel.core.repository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link ContactUsCasesRepository}.
 */
public final class ContactUsCasesRepository__Factory implements Factory<com.selrorel.core.repository.ContactUsCasesRepository> {
  
  /**
   * Pulls six dependencies from the caller's scope, including the context named
   * "com.selrorel.core.di.ForApplication"; the repository is not cached, so every injection creates a
   * new one.
   */
  @Override public com.selrorel.core.repository.ContactUsCasesRepository createInstance(Scope scope) {
    // All six lookups go through this single resolved scope, which is the caller's, so every
    // binding must be visible from the scope where injection starts.
    Scope targetScope = getTargetScope(scope);
    android.content.Context context = targetScope.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    com.selrorel.core.db.DbHelper dbHelper = targetScope.getInstance(com.selrorel.core.db.DbHelper.class);
    com.selrorel.core.rest.service.ApiService apiService = targetScope.getInstance(com.selrorel.core.rest.service.ApiService.class);
    com.selrorel.core.model.entity.db.account.MyAccount myAccount = targetScope.getInstance(com.selrorel.core.model.entity.db.account.MyAccount.class);
    // The events dependency is requested by its interface type, so whichever implementation that
    // scope binds to IFameEventsRepository is the one used.
    com.selrorel.core.repository.events.IFameEventsRepository fameEventsRepository = targetScope.getInstance(com.selrorel.core.repository.events.IFameEventsRepository.class);
    com.selrorel.core.analytics.AnalyticsHelper analyticsHelper = targetScope.getInstance(com.selrorel.core.analytics.AnalyticsHelper.class);
    // The argument order must match the constructor's parameters; each argument has a different
    // type, so a mismatch fails to compile instead of silently swapping values.
    return new com.selrorel.core.repository.ContactUsCasesRepository(context, dbHelper, apiService, myAccount, fameEventsRepository, analyticsHelper);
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
