/*
 * Builds a DeleteAccountBindings for Toothpick. It pulls four collaborators from the requesting
 * scope (the screen's fragment, a resource provider, the delete-account store and the application
 * state store) and passes them to the constructor in that order. The flags below mark the binding
 * as unscoped and not a singleton, so each lookup runs createInstance again.
 */
package com.selrorel.sdk.screen.delete_account;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.feature.ApplicationStateStore;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteAccountBindings__Factory implements Factory<DeleteAccountBindings> {
  @Override
  public DeleteAccountBindings createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    // The scope must already hold the fragment itself. If it is not bound, the lookup would build
    // a fresh fragment, and that fragment's member injection asks for bindings again.
    final DeleteAccountFragment targetFragment = targetScope.getInstance(DeleteAccountFragment.class);
    final IResourceProvider resourceProvider = targetScope.getInstance(IResourceProvider.class);
    final DeleteAccountStore deleteAccountStore = targetScope.getInstance(DeleteAccountStore.class);
    final ApplicationStateStore applicationStateStore = targetScope.getInstance(ApplicationStateStore.class);
    return new DeleteAccountBindings(
      targetFragment, 
      resourceProvider, 
      deleteAccountStore, 
      applicationStateStore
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
