/*
 * Toothpick factory that returns a new DisposableManager from its no-argument constructor; the
 * scope is never read and all annotation flags are false.
 */
package com.selrorel.core.tools.rx;

import toothpick.Factory;
import toothpick.Scope;

public final class DisposableManager__Factory implements Factory<DisposableManager> {
  @Override
  public DisposableManager createInstance(Scope scope) {
    // Without a member injector, nothing from the scope is set on the manager after construction.
    DisposableManager DisposableManager = new DisposableManager();
    return DisposableManager;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
