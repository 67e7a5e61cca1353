/*
 * Toothpick module exposing the given ContactUsFragment as an instance binding and
 * ContactUsBindings as a class binding created once per installing scope.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.dialog.contact_us.ContactUsBindings
import com.selrorel.sdk.screen.dialog.contact_us.ContactUsFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class ContactUsModule(view: ContactUsFragment) : Module() {

    init {
        bind<ContactUsFragment>().toInstance(view)

        bind<ContactUsBindings>().toClass<ContactUsBindings>().singleton()
    }
}
