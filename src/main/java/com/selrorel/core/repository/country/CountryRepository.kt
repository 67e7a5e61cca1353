/*
 * Converts the country results from the data store into Country models, without changing the order
 * or the number of entries.
 */
package com.selrorel.core.repository.country

import com.selrorel.core.model.entity.country.Country
import com.selrorel.core.model.entity.server.country.CountryResult
import io.reactivex.Single
import javax.inject.Inject

class CountryRepository @Inject constructor(private val dataStore: ICountryDataStore) : ICountryRepository {

    override fun getCountryList(): Single<List<Country>> = dataStore.getCountryList().map { toCountries(it) }

    companion object {
        private fun toCountries(list: List<CountryResult>): List<Country> {
            // A null phoneCode or flag becomes an empty string; the name is passed on unchanged.
            return list.map { Country(it.name, it.phoneCode ?: "", it.flag ?: "") }
        }
    }
}
