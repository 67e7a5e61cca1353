/*
 * Supplies CountryListMapper instances by resolving a CountryMapper from the Toothpick scope and
 * passing it to the constructor, with no scope or singleton annotation reported.
 */
package com.selrorel.sdk.screen.authorization.country.mapper;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CountryListMapper__Factory implements Factory<CountryListMapper> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public CountryListMapper createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // Resolved through the scope, so a binding for CountryMapper in this scope or an ancestor
    // takes precedence over building a new one.
    CountryMapper countryMapper = scope.getInstance(CountryMapper.class);
    return new CountryListMapper(countryMapper);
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
