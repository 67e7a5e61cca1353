/*
 * Toothpick member injector that sets the handler's retrofit field to the Retrofit instance the
 * given scope resolves without a qualifier.
 */
package com.selrorel.core.rest.service;

import retrofit2.Retrofit;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ErrorNotSignedInResponseSingleRxHandler__MemberInjector implements MemberInjector<ErrorNotSignedInResponseSingleRxHandler> {
  @Override public void inject(ErrorNotSignedInResponseSingleRxHandler target, Scope scope) {
    target.retrofit = scope.getInstance(Retrofit.class);
  }
}
