/*
 * Builds the platform-facing bindings. Six are classes that Toothpick constructs once per scope on
 * first request, while two are objects the caller passes in and that are injected as given.
 * Because those two arrive through the constructor, the module can only be created once those
 * collaborators already exist.
 */
package com.selrorel.core.di.module.tools

import android.content.Context
import com.selrorel.core.datastore.DeviceDataStore
import com.selrorel.core.repository.ConnectionChecker
import com.selrorel.core.repository.device.IDeviceDataStore
import com.selrorel.core.tools.notifications.IPushNotificationTokenProvider
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.resource.ResourceProvider
import com.selrorel.core.use_case.EmailSender
import com.selrorel.core.util.FileUtils
import com.selrorel.core.util.IFileProviderHelper
import com.selrorel.core.util.INetworkManager
import com.selrorel.core.util.NetworkManager
import toothpick.config.Module
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.toClass
import toothpick.ktp.binding.toInstance

class AndroidModule(
        context: Context,
        fileProviderHelper: IFileProviderHelper,
        pushNotificationTokenProvider: IPushNotificationTokenProvider
) : Module() {
    init {
        bind<IResourceProvider>().toClass<ResourceProvider>().singleton()
        bind<IDeviceDataStore>().toClass<DeviceDataStore>().singleton()
        bind<FileUtils>().toClass<FileUtils>().singleton()
        bind<EmailSender>().toClass<EmailSender>().singleton()
        bind<ConnectionChecker>().toClass<ConnectionChecker>().singleton()
        // toInstance hands out the caller's object unchanged, so its lifetime and setup belong to
        // whoever created the module.
        bind<IFileProviderHelper>().toInstance(fileProviderHelper)
        bind<IPushNotificationTokenProvider>().toInstance(pushNotificationTokenProvider)
        bind<INetworkManager>().toClass<NetworkManager>().singleton()
    }
}
