package com.selrorel.core.datastore;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link CountryDataStore}.
 */
public final class CountryDataStore__Factory implements Factory<com.selrorel.core.datastore.CountryDataStore> {
  
  /**
   * Resolves the context bound under the "com.selrorel.core.di.ForApplication" name, so a plain
   * unnamed Context binding is not used; a new CountryDataStore is built on every call because no
   * scope or singleton flag is set.
   */
  @Override public com.selrorel.core.datastore.CountryDataStore createInstance(Scope scope) {
    // Lookup uses the scope passed in, since getTargetScope returns it unchanged.
    android.content.Context context = getTargetScope(scope).getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    return new com.selrorel.core.datastore.CountryDataStore(context);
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
