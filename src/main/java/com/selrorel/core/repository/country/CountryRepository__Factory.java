/*
 * Builds a CountryRepository for Toothpick by resolving an ICountryDataStore from the requesting
 * scope and handing it to the constructor.
 */
package com.selrorel.core.repository.country;

import toothpick.Factory;
import toothpick.Scope;

public final class CountryRepository__Factory implements Factory<CountryRepository> {
  @SuppressWarnings("unchecked")
  @Override public CountryRepository createInstance(Scope scope) {
    // ICountryDataStore is an interface, so this scope or a parent must bind an implementation
    // before this lookup can succeed.
    com.selrorel.core.repository.country.ICountryDataStore iCountryDataStore = getTargetScope(scope).getInstance(com.selrorel.core.repository.country.ICountryDataStore.class);
    return new CountryRepository(iCountryDataStore);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags return false, so no singleton, scope or releasable behaviour is declared for
   * this type.
   */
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
