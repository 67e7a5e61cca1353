/*
 * Binds three repository interfaces to their implementations as singletons, so each is built once
 * per installing scope and shared by all its injectors.
 */
package com.selrorel.core.di.module.repository

import com.selrorel.core.repository.moments.IMomentsRepository
import com.selrorel.core.repository.moments.MyMomentsRepository
import com.selrorel.core.repository.selfie.ISelfieRepository
import com.selrorel.core.repository.selfie.SelfieRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.repository.user.UserRepository
import toothpick.config.Module
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.toClass

class UserRepositoryModule : Module() {
    init {
        bind<ISelfieRepository>().toClass<SelfieRepository>().singleton()
        bind<IUserRepository>().toClass<UserRepository>().singleton()
        // IMomentsRepository resolves to MyMomentsRepository, so injecting the interface never
        // yields another class from this module.
        bind<IMomentsRepository>().toClass<MyMomentsRepository>().singleton()
    }
}
