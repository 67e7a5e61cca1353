/*
 * Produces a DeleteAccountStore by asking the scope for its nested ActorImpl and handing that to
 * the constructor. No other dependency is resolved here.
 */
package com.selrorel.sdk.screen.delete_account;

import toothpick.Factory;
import toothpick.Scope;

public final class DeleteAccountStore__Factory implements Factory<DeleteAccountStore> {
  @Override
  public DeleteAccountStore createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    // The actor comes from the same scope that asked for the store, because getTargetScope returns
    // that scope unchanged.
    final DeleteAccountStore.ActorImpl actor = targetScope.getInstance(DeleteAccountStore.ActorImpl.class);
    return new DeleteAccountStore(actor);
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
