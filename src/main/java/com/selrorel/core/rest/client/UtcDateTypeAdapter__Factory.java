/*
 * Creates a UtcDateTypeAdapter with its no-argument constructor; the scope is not consulted, and
 * each createInstance call returns a new adapter.
 */
package com.selrorel.core.rest.client;

import toothpick.Factory;
import toothpick.Scope;

public final class UtcDateTypeAdapter__Factory implements Factory<UtcDateTypeAdapter> {
  @SuppressWarnings("unchecked")
  @Override public UtcDateTypeAdapter createInstance(Scope scope) {
    return new UtcDateTypeAdapter();
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Like the other flags, this returns false, so the adapter is not declared as a provided
   * singleton.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
