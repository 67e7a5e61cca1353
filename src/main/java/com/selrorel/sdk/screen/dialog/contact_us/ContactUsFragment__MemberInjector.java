/*
 * Sets the fragment's bindings field to the ContactUsBindings resolved from the given scope. It is
 * the only field injected here.
 */
package com.selrorel.sdk.screen.dialog.contact_us;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactUsFragment__MemberInjector implements MemberInjector<ContactUsFragment> {
  @Override
  public void inject(ContactUsFragment target, Scope scope) {
    target.bindings = scope.getInstance(ContactUsBindings.class);
  }
}
