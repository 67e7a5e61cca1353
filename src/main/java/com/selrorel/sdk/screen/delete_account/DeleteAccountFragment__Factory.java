/*
 * Creates a DeleteAccountFragment with its no-argument constructor, then fills its injected fields
 * through the member injector, using the scope that asked for it. Every annotation flag is false,
 * so Toothpick does not cache the result and each request yields a new fragment.
 */
package com.selrorel.sdk.screen.delete_account;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeleteAccountFragment__Factory implements Factory<DeleteAccountFragment> {
  private MemberInjector<DeleteAccountFragment> memberInjector = new DeleteAccountFragment__MemberInjector();

  @Override
  public DeleteAccountFragment createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    final DeleteAccountFragment deleteAccountFragment = new DeleteAccountFragment();

    // Injection happens after construction, so the injected fields are still null inside the
    // fragment's constructor.
    memberInjector.inject(deleteAccountFragment, targetScope);

    return deleteAccountFragment;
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
