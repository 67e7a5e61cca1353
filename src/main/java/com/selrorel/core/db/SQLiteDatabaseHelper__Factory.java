package com.selrorel.core.db;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link SQLiteDatabaseHelper}.
 */
public final class SQLiteDatabaseHelper__Factory implements Factory<com.selrorel.core.db.SQLiteDatabaseHelper> {
  
  /**
   * Uses the context bound under "com.selrorel.core.di.ForApplication" plus the unnamed Cupboard
   * binding; the helper is not cached, so every injection creates a new instance.
   */
  @Override public com.selrorel.core.db.SQLiteDatabaseHelper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context context = targetScope.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    // Resolved from the same target scope as the context.
    nl.qbusict.cupboard.Cupboard cupboard = targetScope.getInstance(nl.qbusict.cupboard.Cupboard.class);
    return new com.selrorel.core.db.SQLiteDatabaseHelper(context, cupboard);
  }
  
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
  
  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  
  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  
  @Override public boolean hasScopeAnnotation() {
    return false;
  }
  
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
  
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
  
}
