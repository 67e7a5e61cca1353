/*
 * Creates DbModule.DbHelperProvider for Toothpick by resolving Cupboard and SQLiteDatabaseHelper
 * from the requesting scope and passing them to the constructor. All annotation queries answer
 * false, so the factory adds no scoping. The single DbHelper comes from the `providesSingleton`
 * binding in DbModule.
 */
package com.selrorel.core.di.module.datastore

import com.selrorel.core.db.SQLiteDatabaseHelper
import nl.qbusict.cupboard.Cupboard
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves this factory by the binary name of the nested provider class plus "__Factory".
class `DbModule$DbHelperProvider__Factory` : Factory<DbModule.DbHelperProvider> {

  override fun createInstance(scope: Scope): DbModule.DbHelperProvider {
    val targetScope = getTargetScope(scope)
    // Cupboard is fetched before the helper, though the helper's provider also needs it; both
    // receive the same cached instance.
    val param1 = targetScope.getInstance(Cupboard::class.java)
    val param2 = targetScope.getInstance(SQLiteDatabaseHelper::class.java)
    return DbModule.DbHelperProvider(param1, param2)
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
