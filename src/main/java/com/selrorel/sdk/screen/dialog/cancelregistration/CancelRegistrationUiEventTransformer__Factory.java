/*
 * Creates a CancelRegistrationUiEventTransformer with its no-argument constructor.
 */
package com.selrorel.sdk.screen.dialog.cancelregistration;

import toothpick.Factory;
import toothpick.Scope;

public final class CancelRegistrationUiEventTransformer__Factory implements Factory<CancelRegistrationUiEventTransformer> {
  @Override
  public CancelRegistrationUiEventTransformer createInstance(Scope scope) {
    // The scope is not used, because the transformer takes no constructor arguments and no member
    // injector runs on it. Being unscoped, each request gets a new transformer.
    return new CancelRegistrationUiEventTransformer();
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
