/*
 * Creates DbModule.CupboardProvider for Toothpick by resolving Gson and DateTimeConverter from the
 * requesting scope, in constructor order. Every annotation query returns false, so caching of the
 * built Cupboard comes only from the `providesSingleton` binding in DbModule.
 */
package com.selrorel.core.di.module.datastore

import com.selrorel.core.db.DateTimeConverter
import com.google.gson.Gson
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves this factory by the binary name of the nested provider class plus "__Factory".
class `DbModule$CupboardProvider__Factory` : Factory<DbModule.CupboardProvider> {

  override fun createInstance(scope: Scope): DbModule.CupboardProvider {
    val targetScope = getTargetScope(scope)
    // Resolving Gson here may trigger GsonProvider first, so the Gson used by Cupboard is the
    // cached one.
    val param1 = targetScope.getInstance(Gson::class.java)
    val param2 = targetScope.getInstance(DateTimeConverter::class.java)
    return DbModule.CupboardProvider(param1, param2)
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
