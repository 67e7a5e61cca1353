/*
 * Toothpick member injector for the Single error handler; inject looks up Retrofit in the given
 * scope and stores it in retrofit.
 */
package com.selrorel.core.rest.service;

import retrofit2.Retrofit;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ErrorSignedInResponseRxSingleHandler__MemberInjector implements MemberInjector<ErrorSignedInResponseRxSingleHandler> {
  @Override public void inject(ErrorSignedInResponseRxSingleHandler target, Scope scope) {
    target.retrofit = scope.getInstance(Retrofit.class);
  }
}
