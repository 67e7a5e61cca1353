/*
 * Binds ICountryDataStore to CountryDataStore as a singleton, so code that injects the interface
 * shares one instance.
 */
package com.selrorel.core.di.module.datastore

import com.selrorel.core.datastore.CountryDataStore
import com.selrorel.core.repository.country.ICountryDataStore
import toothpick.config.Module
import toothpick.ktp.binding.bind

class DataStoreModule : Module() {

    init {
        bind(ICountryDataStore::class).toClass<CountryDataStore>().singleton()
    }
}
