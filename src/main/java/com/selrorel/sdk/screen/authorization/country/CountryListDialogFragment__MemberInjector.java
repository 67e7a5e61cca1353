/*
 * Sets the fragment's bindings field by asking the given Toothpick scope for CountryListBindings;
 * CountryListDialogFragment__Factory runs it right after construction.
 */
package com.selrorel.sdk.screen.authorization.country;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class CountryListDialogFragment__MemberInjector implements MemberInjector<CountryListDialogFragment> {
  @Override
  public void inject(CountryListDialogFragment target, Scope scope) {
    target.bindings = scope.getInstance(CountryListBindings.class);
  }
}
