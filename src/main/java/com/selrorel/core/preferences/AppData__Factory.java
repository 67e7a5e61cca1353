/*
 * Creates the app-wide AppData by fetching the context named com.selrorel.core.di.ForApplication
 * from the root scope and passing it to the constructor.
 */
package com.selrorel.core.preferences;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link AppData}.
 */
public final class AppData__Factory implements Factory<com.selrorel.core.preferences.AppData> {
  
  @Override public com.selrorel.core.preferences.AppData createInstance(Scope scope) {
    android.content.Context context = getTargetScope(scope).getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    return new com.selrorel.core.preferences.AppData(context);
  }
  
  /**
   * Returning the root scope instead of the caller's ties both the instance and its context lookup
   * to the top of the tree; with the scope and singleton flags true, Toothpick keeps one AppData
   * there.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }
  
  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  
  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  
  @Override public boolean hasScopeAnnotation() {
    return true;
  }
  
  @Override public boolean hasSingletonAnnotation() {
    return true;
  }
  
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
  
}
