/*
 * Assembles CountryListBindings from the country list dialog fragment, its store and two list
 * mappers, all pulled from the Toothpick scope. CountryListDialogFragment__MemberInjector requests
 * this object when a fragment is injected, so these lookups run during that injection.
 */
package com.selrorel.sdk.screen.authorization.country;

import com.selrorel.sdk.screen.authorization.country.mapper.CountryListMapper;
import com.selrorel.sdk.screen.authorization.country.mapper.TitleListMapper;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CountryListBindings__Factory implements Factory<CountryListBindings> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public CountryListBindings createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // The fragment comes from whatever the scope binds to CountryListDialogFragment, resolved like
    // any other dependency.
    CountryListDialogFragment fragment = scope.getInstance(CountryListDialogFragment.class);
    CountryListStore store = scope.getInstance(CountryListStore.class);
    CountryListMapper countryListMapper = scope.getInstance(CountryListMapper.class);
    TitleListMapper titleListMapper = scope.getInstance(TitleListMapper.class);
    // Arguments follow the constructor's parameter order; each getInstance above runs first, in
    // source order.
    return new CountryListBindings(fragment, store, countryListMapper, titleListMapper);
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
