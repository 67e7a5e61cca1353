/*
 * Builds a list of countries, each with its states attached, for the signed-in user's email and
 * the given member and region. The user profile is read when the returned AXSCall runs. The
 * countries request and the states request are then started with async, so they run concurrently,
 * and both results are awaited. A failure in either request ends the call with an error. Otherwise
 * the states are matched to countries by country id.
 */
package com.belrelia.sdk.core.api.user.geography

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.models.AXSCountry
import com.belrelia.sdk.core.models.AXSState
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import kotlinx.coroutines.async

class GeographicalRepository(
    private val geoApiProvider: () -> GeographicalApi,
    private val userRepoProvider: () -> UserRepository
) {

    private fun getStates(email: String, memberId: Long, regionId: String): AXSCall<List<AXSState>, AXSAuthorizationApiError> {
        return AXSCall { geoApiProvider.invoke().getStates(email, memberId, regionId) }
    }

    /**
     * Get the countries(and their corresponding states) for the given [memberId] and [regionId]
     */
    fun getCountries(memberId: Long, regionId: String): AXSCall<List<AXSCountry>, AXSAuthorizationApiError> {
        return AXSCall {
            val profile = userRepoProvider.invoke().profile
            val userEmail = profile?.email
            // Both the profile and its email are required. Without them no request is sent, and
            // the result has no data, an error flagged unauthorized and response code 0.
            if (profile == null || userEmail == null) {
                return@AXSCall AXSRequest<List<AXSCountry>, AXSAuthorizationApiError>(
                    null, AXSAuthorizationApiError().with { unauthorized = true }, 0
                )
            }
            // Both requests are started before either is awaited, so their network time overlaps
            // instead of adding up.
            val deferCountries = async {
                AXSCall {
                    geoApiProvider.invoke().getCountries(
                        userEmail,
                        memberId,
                        regionId
                    )
                }.executeAsync()
            }
            val deferStates = async {
                getStates(userEmail, memberId, regionId).executeAsync()
            }

            val countriesResponse = deferCountries.await()
            val statesResponse = deferStates.await()

            // Countries are checked first, so when both requests fail the caller sees the
            // countries error.
            if (countriesResponse.data == null) {
                return@AXSCall countriesResponse.toRequest()
            }

            // The states error and response code are kept, with the data left null.
            if (statesResponse.data == null) {
                return@AXSCall AXSRequest<List<AXSCountry>, AXSAuthorizationApiError>(
                    null, statesResponse.error, statesResponse.responseCode
                )
            }

            // create a list of country containing the related states

            val countriesWithState: List<AXSCountry> = countriesResponse.data!!.map { country ->
                val states = statesResponse.data!!.filter { it.countryId == country.id }
                // Example: a country with id 1, given states whose countryId is 1, 1 and 2, keeps
                // the first two states. A country with no match gets an empty list.
                country.copy(states = states)
            }

            // The result takes the error and response code from the states response, not from the
            // countries response.
            AXSRequest(countriesWithState, statesResponse.error, statesResponse.responseCode)
        }
    }
}
