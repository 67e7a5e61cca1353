/*
 * Sets the Maybe error handler's retrofit field to whatever unqualified Retrofit instance the
 * passed scope returns, overwriting any earlier value.
 */
package com.selrorel.core.rest.service;

import retrofit2.Retrofit;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ErrorSignedInResponseRxMaybeHandler__MemberInjector implements MemberInjector<ErrorSignedInResponseRxMaybeHandler> {
  @Override public void inject(ErrorSignedInResponseRxMaybeHandler target, Scope scope) {
    target.retrofit = scope.getInstance(Retrofit.class);
  }
}
