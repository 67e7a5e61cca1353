/*
 * Fills a Toothpick scope for the country list dialog with the passed fragment plus two scope
 * singletons, CountryListBindings and CountryListStore, each constructed once and shared within
 * that scope.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.authorization.country.CountryListBindings
import com.selrorel.sdk.screen.authorization.country.CountryListDialogFragment
import com.selrorel.sdk.screen.authorization.country.CountryListStore
import toothpick.config.Module
import toothpick.ktp.binding.bind

class CountryListModule(view: CountryListDialogFragment) : Module() {

    init {
        bind<CountryListDialogFragment>().toInstance(view)

        bind<CountryListBindings>().toClass<CountryListBindings>().singleton()

        bind<CountryListStore>().toClass<CountryListStore>().singleton()
    }
}
