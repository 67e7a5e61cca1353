/*
 * Toothpick factory producing a fresh RxSchedulersProvider on each createInstance call via its
 * no-argument constructor, reading nothing from the scope.
 */
package com.selrorel.core.tools.rx;

import toothpick.Factory;
import toothpick.Scope;

public final class RxSchedulersProvider__Factory implements Factory<RxSchedulersProvider> {
  @Override
  public RxSchedulersProvider createInstance(Scope scope) {
    RxSchedulersProvider RxSchedulersProvider = new RxSchedulersProvider();
    return RxSchedulersProvider;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the passed scope unchanged; unlike a root-scoped factory, createInstance never asks
    // for it here.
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
