/*
 * Produces a WaitingFameDialogUiEventTransformer, which needs nothing from the scope because its
 * constructor takes no arguments.
 */
package com.selrorel.sdk.screen.dialog.waiting_fame;

import toothpick.Factory;
import toothpick.Scope;

public final class WaitingFameDialogUiEventTransformer__Factory implements Factory<WaitingFameDialogUiEventTransformer> {
  @Override
  public WaitingFameDialogUiEventTransformer createInstance(Scope scope) {
    // The scope argument goes unused here, and getTargetScope is not consulted, since there are no
    // dependencies to resolve.
    return new WaitingFameDialogUiEventTransformer();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
