/*
 * Registers three concrete classes, each bound to itself as a singleton, so Toothpick constructs
 * each on first request and reuses that instance within the scope.
 */
package com.selrorel.core.di.module.repository

import com.selrorel.core.use_case.share.InstagramInteractor
import com.selrorel.core.use_case.share.ShareMomentInteractor
import com.selrorel.core.use_case.share.twitter.TwitterInteractor
import toothpick.config.Module
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.toClass

class UserThirdPartySdkModule : Module() {
    init {
        // The nested factory class is what gets bound here, not ShareMomentInteractor itself.
        bind<ShareMomentInteractor.ShareMomentInteractorFactory>().toClass<ShareMomentInteractor.ShareMomentInteractorFactory>().singleton()
        bind<InstagramInteractor>().toClass<InstagramInteractor>().singleton()
        bind<TwitterInteractor>().toClass<TwitterInteractor>().singleton()
    }
}
