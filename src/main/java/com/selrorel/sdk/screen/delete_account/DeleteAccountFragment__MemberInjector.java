/*
 * Assigns the fragment's bindings field from the given scope. The field is written directly, so it
 * must not be private.
 */
package com.selrorel.sdk.screen.delete_account;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeleteAccountFragment__MemberInjector implements MemberInjector<DeleteAccountFragment> {
  @Override
  public void inject(DeleteAccountFragment target, Scope scope) {
    target.bindings = scope.getInstance(DeleteAccountBindings.class);
  }
}
