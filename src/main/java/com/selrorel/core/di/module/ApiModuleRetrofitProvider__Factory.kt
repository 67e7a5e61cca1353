/*
 * Creates ApiModule.RetrofitProvider for Toothpick by taking RestClient from the requesting scope
 * and handing it to the constructor. Each annotation query returns false, so the factory itself
 * imposes no scope or singleton rule. The cached Retrofit instance comes from the
 * `providesSingleton` binding in ApiModule.
 */
package com.selrorel.core.di.module

import com.selrorel.core.rest.client.RestClient
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves this factory by the binary name of the nested provider class plus "__Factory".
class `ApiModule$RetrofitProvider__Factory` : Factory<ApiModule.RetrofitProvider> {

  override fun createInstance(scope: Scope): ApiModule.RetrofitProvider {
    // The target scope is the one passed in, so no other scope is searched first.
    val targetScope = getTargetScope(scope)
    val param1 = targetScope.getInstance(RestClient::class.java)
    return ApiModule.RetrofitProvider(param1)
  }

  override fun getTargetScope(scope: Scope): Scope {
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
