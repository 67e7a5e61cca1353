/*
 * Creates DbModule.GsonProvider for Toothpick by resolving UtcDateTypeAdapter from the requesting
 * scope. Each annotation query returns false, so the factory itself imposes no scope. The one
 * shared Gson instance comes from the `providesSingleton` binding in DbModule.
 */
package com.selrorel.core.di.module.datastore

import com.selrorel.core.rest.client.UtcDateTypeAdapter
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves this factory by the binary name of the nested provider class plus "__Factory".
class `DbModule$GsonProvider__Factory` : Factory<DbModule.GsonProvider> {

  override fun createInstance(scope: Scope): DbModule.GsonProvider {
    val targetScope = getTargetScope(scope)
    // The adapter is bound as a singleton, so every Gson built here uses the same adapter.
    val param1 = targetScope.getInstance(UtcDateTypeAdapter::class.java)
    return DbModule.GsonProvider(param1)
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
