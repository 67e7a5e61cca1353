/*
 * Member injector that sets CreateAccountService's notificationInteractor from the scope's
 * unqualified INotificationInteractor binding; CreateAccountService__Factory calls it right after
 * construction.
 */
package com.selrorel.core.service;

import com.selrorel.core.repository.INotificationInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreateAccountService__MemberInjector implements MemberInjector<CreateAccountService> {
  @Override public void inject(CreateAccountService target, Scope scope) {
    target.notificationInteractor = scope.getInstance(INotificationInteractor.class);
  }
}
