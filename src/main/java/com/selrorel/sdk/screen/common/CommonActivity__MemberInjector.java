package com.selrorel.sdk.screen.common;

import com.selrorel.core.preferences.AppData;
import com.selrorel.core.repository.INotificationInteractor;
import com.selrorel.core.use_case.RemoteConfigInteractor;
import com.selrorel.core.util.IFileProviderHelper;
import com.selrorel.sdk.permissions.PermissionRequestExecutorHolder;

import ru.terrakok.cicerone.NavigatorHolder;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Fills seven fields from one scope in this order. Every type must be resolvable there, or injection
 * stops at the first missing binding and leaves later fields unset.
 */
public final class CommonActivity__MemberInjector implements MemberInjector<CommonActivity> {
  @Override
  public void inject(CommonActivity target, Scope scope) {
    target.navigatorHolder = scope.getInstance(NavigatorHolder.class);
    // The bindings resolve the activity from this scope, so the activity must already be bound
    // there.
    target.bindings = scope.getInstance(CommonBindings.class);
    target.appData = scope.getInstance(AppData.class);
    target.notificationInteractor = scope.getInstance(INotificationInteractor.class);
    target.remoteConfigInteractor = scope.getInstance(RemoteConfigInteractor.class);
    target.fileProviderHelper = scope.getInstance(IFileProviderHelper.class);
    target.permissionRequestExecutorHolder = scope.getInstance(PermissionRequestExecutorHolder.class);
  }

}
