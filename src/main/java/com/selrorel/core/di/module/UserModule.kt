/*
 * Adds per-user bindings: the given MyAccount instance exactly as passed, plus a singleton
 * UserStateAuthenticatedDelegate, for whichever scope installs this module.
 */
package com.selrorel.core.di.module

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.repository.UserStateAuthenticatedDelegate
import toothpick.config.Module
import toothpick.ktp.binding.bind

class UserModule constructor(myAccount: MyAccount) : Module() {

    init {
        bind(UserStateAuthenticatedDelegate::class).toClass<UserStateAuthenticatedDelegate>().singleton()
        bind<MyAccount>().toInstance(myAccount)
    }
}
