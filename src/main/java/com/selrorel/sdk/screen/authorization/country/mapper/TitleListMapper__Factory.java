/*
 * Creates TitleListMapper instances for Toothpick through the no-argument constructor, reporting
 * every annotation flag as false so Toothpick keeps no shared instance unless a binding says
 * otherwise.
 */
package com.selrorel.sdk.screen.authorization.country.mapper;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class TitleListMapper__Factory implements Factory<TitleListMapper> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public TitleListMapper createInstance(Scope scope) {
    // The scope argument goes unused since TitleListMapper has no injected dependencies.
    return new TitleListMapper();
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
