/*
 * Sets the fragment's bindings and extra-links URL provider fields from the scope, bindings first;
 * the bindings factory in turn asks that scope for a ConsentFormFragment.
 */
package com.selrorel.sdk.screen.onboarding.consentform;

import com.selrorel.core.rest.client.ExtraLinksUrlProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConsentFormFragment__MemberInjector implements MemberInjector<ConsentFormFragment> {
  @Override
  public void inject(ConsentFormFragment target, Scope scope) {
    target.bindings = scope.getInstance(ConsentFormBindings.class);
    target.extraLinksUrlProvider = scope.getInstance(ExtraLinksUrlProvider.class);
  }
}
