/*
 * Builds a CookieStorage around a BaseUrlProvider taken from the requesting scope;
 * OkHttpClientProvider__Factory and both user repository factories depend on the result.
 */
package com.selrorel.core.rest.client;

import toothpick.Factory;
import toothpick.Scope;

public final class CookieStorage__Factory implements Factory<CookieStorage> {
  @SuppressWarnings("unchecked")
  @Override public CookieStorage createInstance(Scope scope) {
    // If BaseUrlProvider__Factory serves this lookup, its createInstance builds a new
    // BaseUrlProvider.
    com.selrorel.core.rest.client.BaseUrlProvider baseUrlProvider = getTargetScope(scope).getInstance(com.selrorel.core.rest.client.BaseUrlProvider.class);
    return new CookieStorage(baseUrlProvider);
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
