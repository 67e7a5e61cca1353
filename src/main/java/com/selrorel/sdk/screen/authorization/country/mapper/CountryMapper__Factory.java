/*
 * Creates CountryMapper instances for Toothpick through the no-argument constructor and flags the
 * class as unscoped, non-singleton and non-releasable.
 */
package com.selrorel.sdk.screen.authorization.country.mapper;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CountryMapper__Factory implements Factory<CountryMapper> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public CountryMapper createInstance(Scope scope) {
    // CountryMapper needs nothing from the scope, so the argument is ignored and getTargetScope is
    // never called.
    return new CountryMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
