/*
 * Builds a CountryListStore around a CountryListStore.ActorImpl taken from the Toothpick scope;
 * the store reports no scope or singleton annotation, so it is created in the requesting scope.
 */
package com.selrorel.sdk.screen.authorization.country;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CountryListStore__Factory implements Factory<CountryListStore> {
  @Override
  @SuppressWarnings("CheckReturnValue")
  public CountryListStore createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // The actor is resolved first so the store always receives it at construction; a failed lookup
    // stops creation here.
    CountryListStore.ActorImpl actor = scope.getInstance(CountryListStore.ActorImpl.class);
    return new CountryListStore(actor);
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
