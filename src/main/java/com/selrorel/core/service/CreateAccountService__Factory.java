/*
 * Toothpick factory that builds CreateAccountService through its no-argument constructor and then
 * runs a CreateAccountService__MemberInjector over it, so its injected fields come from the
 * caller's scope. Every annotation flag returns false.
 */
package com.selrorel.core.service;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreateAccountService__Factory implements Factory<CreateAccountService> {
  private MemberInjector<CreateAccountService> memberInjector = new CreateAccountService__MemberInjector();

  @Override
  public CreateAccountService createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CreateAccountService CreateAccountService = new CreateAccountService();
    // Injection happens only after construction, so injected fields such as notificationInteractor
    // are still unset while the constructor runs.
    memberInjector.inject(CreateAccountService, targetScope);
    return CreateAccountService;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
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
}
