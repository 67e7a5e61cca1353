/*
 * Creates EnterBirthdayStore from its nested BootstrapperImpl and a UserRepository, both resolved
 * from the given scope and passed to the constructor in that order. All five annotation flags are
 * false, so the store is unscoped and a new one is built on every call.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday;

import com.selrorel.core.repository.user.UserRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class EnterBirthdayStore__Factory implements Factory<EnterBirthdayStore> {

  @Override
  public EnterBirthdayStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EnterBirthdayStore.BootstrapperImpl bootstrapper = targetScope.getInstance(EnterBirthdayStore.BootstrapperImpl.class);
    // If the bootstrapper lookup throws, the repository is never requested.
    UserRepository userRepository = targetScope.getInstance(UserRepository.class);
    return new EnterBirthdayStore(bootstrapper, userRepository);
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
  public boolean hasScopeAnnotation() {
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
}
