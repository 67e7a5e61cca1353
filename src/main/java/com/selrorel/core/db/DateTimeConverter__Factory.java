/*
 * Builds DateTimeConverter objects for Toothpick by taking the unnamed Gson binding from the
 * caller's scope and passing it to the constructor.
 */
package com.selrorel.core.db;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link DateTimeConverter}.
 */
public final class DateTimeConverter__Factory implements Factory<com.selrorel.core.db.DateTimeConverter> {
  
  @Override public com.selrorel.core.db.DateTimeConverter createInstance(Scope scope) {
    // Gson is looked up in the caller's own scope, so it must be bound there or in a parent; with
    // every flag false, each call returns a new converter.
    com.google.gson.Gson gson = getTargetScope(scope).getInstance(com.google.gson.Gson.class);
    return new com.selrorel.core.db.DateTimeConverter(gson);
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
