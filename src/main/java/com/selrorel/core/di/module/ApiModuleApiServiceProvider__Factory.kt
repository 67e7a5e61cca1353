/*
 * Creates ApiModule.ApiServiceProvider for Toothpick by taking RestClient from the requesting
 * scope and passing it to the provider's constructor. Every annotation query answers false, so
 * this factory adds no scoping or caching. Caching of the provided ApiService comes from the
 * `providesSingleton` binding in ApiModule.
 */
package com.selrorel.core.di.module

import com.selrorel.core.rest.client.RestClient
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves this factory by the binary name of the nested provider class plus "__Factory".
class `ApiModule$ApiServiceProvider__Factory` : Factory<ApiModule.ApiServiceProvider> {

  override fun createInstance(scope: Scope): ApiModule.ApiServiceProvider {
    val targetScope = getTargetScope(scope)
    val param1 = targetScope.getInstance(RestClient::class.java)
    return ApiModule.ApiServiceProvider(param1)
  }

  override fun getTargetScope(scope: Scope): Scope {
    // Returns the caller's scope unchanged, so RestClient is looked up there.
    return scope
  }

  override fun hasReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }
}
