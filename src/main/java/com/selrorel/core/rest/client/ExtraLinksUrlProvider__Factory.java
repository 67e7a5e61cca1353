/*
 * Creates an ExtraLinksUrlProvider through its no-argument constructor; nothing is read from the
 * scope, and each createInstance call returns a new instance.
 */
package com.selrorel.core.rest.client;

import toothpick.Factory;
import toothpick.Scope;

public final class ExtraLinksUrlProvider__Factory implements Factory<ExtraLinksUrlProvider> {
  @SuppressWarnings("unchecked")
  @Override public ExtraLinksUrlProvider createInstance(Scope scope) {
    return new ExtraLinksUrlProvider();
  }

  /**
   * The scope is passed back unchanged, as in the other factories, even though no lookup uses it
   * here.
   */
  @Override public Scope getTargetScope(Scope scope) {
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
