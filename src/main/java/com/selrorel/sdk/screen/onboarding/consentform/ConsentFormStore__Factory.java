/*
 * Creates ConsentFormStore by resolving its nested BootStrapperImpl from the given scope and
 * passing it as the only constructor argument. With all five annotation flags false, Toothpick
 * does not cache the store, so this factory builds a fresh one on every call.
 */
package com.selrorel.sdk.screen.onboarding.consentform;

import toothpick.Factory;
import toothpick.Scope;

public final class ConsentFormStore__Factory implements Factory<ConsentFormStore> {

  @Override
  public ConsentFormStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ConsentFormStore.BootStrapperImpl bootstrapper = targetScope.getInstance(ConsentFormStore.BootStrapperImpl.class);
    return new ConsentFormStore(bootstrapper);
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
