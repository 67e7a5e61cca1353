/*
 * Defines the Toothpick modules that ToothpickManager installs into the application scope. Most
 * modules bind an SDK type, or an interface it implements, to an SDK class as a singleton. The
 * location and permission-executor types go through provider classes instead.
 */
package com.selrorel.sdk.di.module

import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.sdk.analytics.AnalyticsHelperImpl
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.feature.ApplicationStateStore.ApplicationNavigationDispatcher
import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import com.selrorel.sdk.navigation.Router
import com.selrorel.sdk.permissions.PermissionRepository
import com.selrorel.sdk.permissions.PermissionRequestExecutorHolder
import com.selrorel.sdk.use_case.LocationRepository
import com.selrorel.sdk.use_case.NotificationInteractor
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

fun navigationModule() = module {
    // Created once per navigationModule call and bound under both dispatcher types below, so
    // injecting either type gives the same object.
    val applicationNavigationDispatcher =
        ApplicationNavigationDispatcher()

    // Router and NavigatorHolder come from one Cicerone, so commands sent through the injected
    // Router reach whatever navigator is set on the injected holder.
    val cicerone = Cicerone.create(Router())
    bind<Router>().toInstance(cicerone.router)
    bind<NavigatorHolder>().toInstance(cicerone.navigatorHolder)
    bind<ApplicationNavigationDispatcher>().toInstance(
        applicationNavigationDispatcher
    )
    bind<IParentNavigationDispatcher>().toInstance(applicationNavigationDispatcher)
}

fun notificationsModule() = module {
    bind<INotificationInteractor>().toClass<NotificationInteractor>().singleton()
}

fun analyticsModule() = module {
    bind<AnalyticsHelper>().toClass<AnalyticsHelperImpl>().singleton()
}

fun applicationStateModule() = module {
    bind<ApplicationStateStore>().toClass<ApplicationStateStore>().singleton()
}

fun repositoryModule() = module {
    bind<PermissionRepository>().toClass<PermissionRepository>().singleton()
    bind<LocationRepository>().toProvider<LocationRepositoryProvider>().providesSingleton()
    // The provider hands back the PermissionRepository singleton bound above, so this holder and
    // the repository are one object.
    bind<PermissionRequestExecutorHolder>().toProvider<PermissionRequestExecutorHolderProvider>().providesSingleton()
}
