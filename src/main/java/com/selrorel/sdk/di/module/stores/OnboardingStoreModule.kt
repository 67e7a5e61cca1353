/*
 * Toothpick module for onboarding that binds its navigation dispatcher, OnboardingStore and
 * SelfieTakerStore as scope singletons and provides the account creation service.
 */
package com.selrorel.sdk.di.module.stores

import com.selrorel.core.service.CreateAccountService
import com.selrorel.core.service.ICreateAccountService
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import com.selrorel.sdk.screen.selfie.SelfieTakerStore
import toothpick.config.Module
import toothpick.ktp.binding.bind

class OnboardingStoreModule : Module() {

    init {
        bind<OnboardingStore.OnboardingNavigationDispatcher>().toClass<OnboardingStore.OnboardingNavigationDispatcher>().singleton()
        // The CreateAccountService is created once, when the module is built, and that same object
        // is handed to every injection of ICreateAccountService.
        bind<ICreateAccountService>().toInstance(CreateAccountService())
        bind<OnboardingStore>().toClass<OnboardingStore>().singleton()
        bind<SelfieTakerStore>().toClass<SelfieTakerStore>().singleton()
    }

}
