/*
 * Toothpick module that binds the welcome store and the authorization store as singletons. The
 * authorization store is built by AuthorizationStoreProvider instead of by its own constructor.
 */
package com.selrorel.sdk.di.module.stores

import com.selrorel.sdk.di.provider.AuthorizationStoreProvider
import com.selrorel.sdk.screen.authorization.AuthorizationStore
import com.selrorel.sdk.screen.welcome.WelcomeStore
import toothpick.config.Module
import toothpick.ktp.binding.bind

class AuthorizationStoreModule : Module() {

    init {
        bind<WelcomeStore>().toClass<WelcomeStore>().singleton()
        // providesSingleton keeps the first store the provider returns, so within the installing
        // scope get runs once.
        bind<AuthorizationStore>().toProvider(AuthorizationStoreProvider::class).providesSingleton()
    }

}
