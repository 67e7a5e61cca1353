/*
 * Sets ServiceMenuActivity's app data, user state repository and notification interactor fields
 * from the given scope, looking each up by its type. All three are set in one pass, so the
 * activity can use them as soon as injection returns.
 */
package com.selrorel.sdk.service_menu

import com.selrorel.core.preferences.AppData
import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.repository.user.IUserStateRepository
import toothpick.MemberInjector
import toothpick.Scope

class ServiceMenuActivity__MemberInjector : MemberInjector<ServiceMenuActivity> {
    override fun inject(target: ServiceMenuActivity, scope: Scope) {
        target.appData = scope.getInstance(AppData::class.java)
        target.userStateRepository = scope.getInstance(IUserStateRepository::class.java)
        target.notificationInteractor = scope.getInstance(INotificationInteractor::class.java)
    }
}
