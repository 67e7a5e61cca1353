/*
 * Assembles CancelRegistrationBindings from three values resolved in the requesting scope: the
 * cancel-registration dialog fragment, the application state store and a UI event transformer.
 * They are passed to the constructor in that order. Every annotation flag is false, so Toothpick
 * builds a new bindings object on each request.
 */
package com.selrorel.sdk.screen.dialog.cancelregistration;

import com.selrorel.sdk.feature.ApplicationStateStore;

import toothpick.Factory;
import toothpick.Scope;

public final class CancelRegistrationBindings__Factory implements Factory<CancelRegistrationBindings> {
  @Override
  public CancelRegistrationBindings createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    // The dialog fragment must be bound in the scope as an instance. Otherwise its own factory
    // would inject bindings and re-enter this method.
    final CancelRegistrationDialogFragment targetFragment = targetScope.getInstance(CancelRegistrationDialogFragment.class);
    final ApplicationStateStore applicationStateStore = targetScope.getInstance(ApplicationStateStore.class);
    final CancelRegistrationUiEventTransformer uiEventTransformer = targetScope.getInstance(CancelRegistrationUiEventTransformer.class);
    return new CancelRegistrationBindings(
      targetFragment, 
      applicationStateStore, 
      uiEventTransformer
    );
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
