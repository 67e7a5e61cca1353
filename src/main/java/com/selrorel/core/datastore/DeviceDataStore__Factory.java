package com.selrorel.core.datastore;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link DeviceDataStore}.
 */
public final class DeviceDataStore__Factory implements Factory<com.selrorel.core.datastore.DeviceDataStore> {
  
  /**
   * Resolves the context bound under the "com.selrorel.core.di.ForApplication" name, not an unnamed
   * Context; without scope or singleton flags every call builds a fresh DeviceDataStore.
   */
  @Override public com.selrorel.core.datastore.DeviceDataStore createInstance(Scope scope) {
    // The lookup runs in the caller's own scope, as getTargetScope returns it as given.
    android.content.Context context = getTargetScope(scope).getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    return new com.selrorel.core.datastore.DeviceDataStore(context);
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
