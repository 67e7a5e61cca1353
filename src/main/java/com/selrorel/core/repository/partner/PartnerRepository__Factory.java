/*
 * Creates a PartnerRepository for Toothpick whose sole dependency is the ApiService found in the
 * calling scope.
 */
package com.selrorel.core.repository.partner;

import toothpick.Factory;
import toothpick.Scope;

public final class PartnerRepository__Factory implements Factory<PartnerRepository> {
  @SuppressWarnings("unchecked")
  @Override public PartnerRepository createInstance(Scope scope) {
    com.selrorel.core.rest.service.ApiService apiService = getTargetScope(scope).getInstance(com.selrorel.core.rest.service.ApiService.class);
    return new PartnerRepository(apiService);
  }

  /**
   * Returning the argument unchanged means the ApiService lookup starts in whatever scope asked
   * for the repository rather than in a fixed parent scope.
   */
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
