/*
 * Builds a ContactUsMessagesRepository for Toothpick from five bindings resolved in the caller's
 * scope, one of which is the cases repository, so creating it also creates that repository and
 * everything it depends on.
 */
package com.selrorel.core.repository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link ContactUsMessagesRepository}.
 */
public final class ContactUsMessagesRepository__Factory implements Factory<com.selrorel.core.repository.ContactUsMessagesRepository> {
  
  @Override public com.selrorel.core.repository.ContactUsMessagesRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The context is the one bound under the name com.selrorel.core.di.ForApplication; an unnamed
    // Context binding would not satisfy this lookup.
    android.content.Context context = targetScope.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    com.selrorel.core.db.DbHelper dbHelper = targetScope.getInstance(com.selrorel.core.db.DbHelper.class);
    com.selrorel.core.rest.service.ApiService apiService = targetScope.getInstance(com.selrorel.core.rest.service.ApiService.class);
    com.selrorel.core.model.entity.db.account.MyAccount myAccount = targetScope.getInstance(com.selrorel.core.model.entity.db.account.MyAccount.class);
    // ContactUsCasesRepository__Factory sets no scope flags, so when it serves this lookup a new
    // cases repository is built, which in turn pulls its own six dependencies.
    com.selrorel.core.repository.ContactUsCasesRepository contactUsCasesRepository = targetScope.getInstance(com.selrorel.core.repository.ContactUsCasesRepository.class);
    // Nothing is cached here, so each call yields a separate messages repository.
    return new com.selrorel.core.repository.ContactUsMessagesRepository(context, dbHelper, apiService, myAccount, contactUsCasesRepository);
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
