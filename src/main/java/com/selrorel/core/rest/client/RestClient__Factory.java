/*
 * Builds a RestClient from a Gson instance, a BaseUrlProvider and an OkHttpClient, all resolved
 * from one scope and passed in that order.
 */
package com.selrorel.core.rest.client;

import toothpick.Factory;
import toothpick.Scope;

public final class RestClient__Factory implements Factory<RestClient> {
  @SuppressWarnings("unchecked")
  @Override public RestClient createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    // Gson is a library type and must be bound in the scope chain.
    com.google.gson.Gson gson = scope_.getInstance(com.google.gson.Gson.class);
    com.selrorel.core.rest.client.BaseUrlProvider baseUrlProvider = scope_.getInstance(com.selrorel.core.rest.client.BaseUrlProvider.class);
    // The OkHttpClient is asked for by type, not via OkHttpClientProvider, so the scope must offer
    // a binding for okhttp3.OkHttpClient itself.
    okhttp3.OkHttpClient okHttpClient = scope_.getInstance(okhttp3.OkHttpClient.class);
    return new RestClient(gson, baseUrlProvider, okHttpClient);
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
