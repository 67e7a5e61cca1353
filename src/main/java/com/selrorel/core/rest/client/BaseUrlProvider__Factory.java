/*
 * Creates a BaseUrlProvider through its no-argument constructor; createInstance ignores the scope,
 * and every call yields a new object. CookieStorage__Factory and RestClient__Factory both request
 * this type from the scope.
 */
package com.selrorel.core.rest.client;

import toothpick.Factory;
import toothpick.Scope;

public final class BaseUrlProvider__Factory implements Factory<BaseUrlProvider> {
  @SuppressWarnings("unchecked")
  @Override public BaseUrlProvider createInstance(Scope scope) {
    return new BaseUrlProvider();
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
