/*
 * Builds an OkHttpClientProvider from a CookieStorage resolved in the calling scope; through the
 * factories shown, the chain runs BaseUrlProvider, then CookieStorage, then this provider.
 */
package com.selrorel.core.rest.client;

import toothpick.Factory;
import toothpick.Scope;

public final class OkHttpClientProvider__Factory implements Factory<OkHttpClientProvider> {
  @SuppressWarnings("unchecked")
  @Override public OkHttpClientProvider createInstance(Scope scope) {
    // Resolving CookieStorage through CookieStorage__Factory in turn resolves a BaseUrlProvider,
    // so this one lookup can create two objects before the provider itself.
    com.selrorel.core.rest.client.CookieStorage cookieStorage = getTargetScope(scope).getInstance(com.selrorel.core.rest.client.CookieStorage.class);
    return new OkHttpClientProvider(cookieStorage);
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
