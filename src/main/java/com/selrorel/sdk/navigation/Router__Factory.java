/*
 * Supplies Router instances to Toothpick through the no-argument constructor; with every
 * annotation flag false, it is handled as unscoped.
 */
package com.selrorel.sdk.navigation;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class Router__Factory implements Factory<Router> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public Router createInstance(Scope scope) {
    // The scope is never consulted because Router has no injected dependencies, so getTargetScope
    // is not called here.
    return new Router();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
