/*
 * Creates a CountryListDialogFragment with its no-argument constructor, then fills its injected
 * field through CountryListDialogFragment__MemberInjector using the same scope. All annotation
 * flags are false, so Toothpick handles the fragment as unscoped.
 */
package com.selrorel.sdk.screen.authorization.country;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CountryListDialogFragment__Factory implements Factory<CountryListDialogFragment> {
  /**
   * One injector instance is held per factory and reused for every fragment it builds.
   */
  private MemberInjector<CountryListDialogFragment> memberInjector = new com.selrorel.sdk.screen.authorization.country.CountryListDialogFragment__MemberInjector();

  @Override
  @SuppressWarnings("CheckReturnValue")
  public CountryListDialogFragment createInstance(Scope scope) {
    scope = getTargetScope(scope);
    CountryListDialogFragment countryListDialogFragment = new CountryListDialogFragment();
    // Injection must follow construction: until it runs, the fragment's bindings field is unset.
    memberInjector.inject(countryListDialogFragment, scope);
    return countryListDialogFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
