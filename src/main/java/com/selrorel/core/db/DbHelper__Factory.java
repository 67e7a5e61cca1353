/*
 * Supplies DbHelper instances to Toothpick: it resolves a Cupboard and a SQLiteDatabaseHelper from
 * the requesting scope and passes both to the constructor.
 */
package com.selrorel.core.db;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link DbHelper}.
 */
public final class DbHelper__Factory implements Factory<com.selrorel.core.db.DbHelper> {
  
  @Override public com.selrorel.core.db.DbHelper createInstance(Scope scope) {
    // Both lookups run against this one resolved scope; because SQLiteDatabaseHelper__Factory sets
    // no caching flags, each DbHelper gets its own newly built SQLiteDatabaseHelper when that
    // factory is used.
    Scope targetScope = getTargetScope(scope);
    nl.qbusict.cupboard.Cupboard cupboard = targetScope.getInstance(nl.qbusict.cupboard.Cupboard.class);
    com.selrorel.core.db.SQLiteDatabaseHelper sqliteDatabaseHelper = targetScope.getInstance(com.selrorel.core.db.SQLiteDatabaseHelper.class);
    return new com.selrorel.core.db.DbHelper(cupboard, sqliteDatabaseHelper);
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
