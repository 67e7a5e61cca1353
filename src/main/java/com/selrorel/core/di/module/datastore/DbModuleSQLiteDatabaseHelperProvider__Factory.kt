/*
 * Creates DbModule.SQLiteDatabaseHelperProvider for Toothpick by resolving the named application
 * Context and the Cupboard from the requesting scope. All annotation queries return false, so the
 * factory adds no scope. The single helper instance comes from the `providesSingleton` binding in
 * DbModule.
 */
package com.selrorel.core.di.module.datastore

import android.content.Context
import nl.qbusict.cupboard.Cupboard
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves this factory by the binary name of the nested provider class plus "__Factory".
class `DbModule$SQLiteDatabaseHelperProvider__Factory` : Factory<DbModule.SQLiteDatabaseHelperProvider> {

  override fun createInstance(scope: Scope): DbModule.SQLiteDatabaseHelperProvider {
    val targetScope = getTargetScope(scope)
    // The name string must equal the fully qualified ForApplication name that AppModule binds the
    // Context under, or Toothpick finds no matching binding.
    val param1 = targetScope.getInstance(Context::class.java, "com.selrorel.core.di.ForApplication")
    val param2 = targetScope.getInstance(Cupboard::class.java)
    return DbModule.SQLiteDatabaseHelperProvider(param1, param2)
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
