/*
 * Injects the observer's retrofit field with the Retrofit instance resolved, without a qualifier,
 * from the scope passed to inject.
 */
package com.selrorel.core.rest.service;

import retrofit2.Retrofit;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class NotSignedInRestObserver__MemberInjector implements MemberInjector<NotSignedInRestObserver> {
  @Override public void inject(NotSignedInRestObserver target, Scope scope) {
    target.retrofit = scope.getInstance(Retrofit.class);
  }
}
