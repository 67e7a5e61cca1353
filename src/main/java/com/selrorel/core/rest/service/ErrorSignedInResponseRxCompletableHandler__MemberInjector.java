/*
 * Fills the completable error handler's retrofit field from the scope; the Retrofit binding must
 * be reachable there, unqualified, before inject runs.
 */
package com.selrorel.core.rest.service;

import retrofit2.Retrofit;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ErrorSignedInResponseRxCompletableHandler__MemberInjector implements MemberInjector<ErrorSignedInResponseRxCompletableHandler> {
  @Override public void inject(ErrorSignedInResponseRxCompletableHandler target, Scope scope) {
    target.retrofit = scope.getInstance(Retrofit.class);
  }
}
