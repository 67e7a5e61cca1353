/*
 * Builds a SelfieRepository from six dependencies: the named application Context, AnalyticsHelper,
 * IUserRepository, MyAccount, ApiService and FileUtils. All six come from a single scope obtained
 * once and reach the constructor in exactly the order fetched.
 */
package com.selrorel.core.repository.selfie;

import toothpick.Factory;
import toothpick.Scope;

public final class SelfieRepository__Factory implements Factory<SelfieRepository> {
  @SuppressWarnings("unchecked")
  @Override public SelfieRepository createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    // Context is requested under the name "com.selrorel.core.di.ForApplication", so that named binding
    // must exist in the scope chain.
    android.content.Context context = scope_.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    com.selrorel.core.analytics.AnalyticsHelper analyticsHelper = scope_.getInstance(com.selrorel.core.analytics.AnalyticsHelper.class);
    // IUserRepository is requested by interface, so the scope chain must bind it; resolving that
    // binding can construct another repository, with its own dependencies, before this one.
    com.selrorel.core.repository.user.IUserRepository iUserRepository = scope_.getInstance(com.selrorel.core.repository.user.IUserRepository.class);
    // MyAccount is an entity object from the scope, so the scope decides which account instance
    // this repository receives.
    com.selrorel.core.model.entity.db.account.MyAccount myAccount = scope_.getInstance(com.selrorel.core.model.entity.db.account.MyAccount.class);
    com.selrorel.core.rest.service.ApiService apiService = scope_.getInstance(com.selrorel.core.rest.service.ApiService.class);
    // FileUtils is requested by concrete class, and it is the last constructor argument.
    com.selrorel.core.util.FileUtils fileUtils = scope_.getInstance(com.selrorel.core.util.FileUtils.class);
    return new SelfieRepository(context, analyticsHelper, iUserRepository, myAccount, apiService, fileUtils);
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
