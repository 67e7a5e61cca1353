/*
 * Toothpick member injector that assigns the handler's retrofit field from the scope's unqualified
 * Retrofit binding when inject is called.
 */
package com.selrorel.core.rest.service;

import retrofit2.Retrofit;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ErrorSignedInResponseRxHandler__MemberInjector implements MemberInjector<ErrorSignedInResponseRxHandler> {
  @Override public void inject(ErrorSignedInResponseRxHandler target, Scope scope) {
    target.retrofit = scope.getInstance(Retrofit.class);
  }
}
