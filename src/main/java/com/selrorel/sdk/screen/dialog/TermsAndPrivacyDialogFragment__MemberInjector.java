/*
 * Sets the dialog's extraLinksUrlProvider field from the scope. It is the only field injected
 * here, and any exception from the scope lookup propagates to the caller.
 */
package com.selrorel.sdk.screen.dialog;

import com.selrorel.core.rest.client.ExtraLinksUrlProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TermsAndPrivacyDialogFragment__MemberInjector implements MemberInjector<TermsAndPrivacyDialogFragment> {
  @Override
  public void inject(TermsAndPrivacyDialogFragment target, Scope scope) {
    target.extraLinksUrlProvider = scope.getInstance(ExtraLinksUrlProvider.class);
  }
}
