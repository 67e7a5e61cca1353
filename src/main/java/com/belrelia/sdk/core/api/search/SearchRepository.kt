/*
 * Wraps the search API in AXSCall objects that reshape raw responses into either suggested results
 * or per-category page data. Each public method builds an outer call. Its body executes an inner
 * call with executeAsync, maps that call's data and copies its error and responseCode unchanged.
 * The three category methods share the private searchByTerm overload and differ only in the
 * SearchCategory they pass and the list they pick. apiProvider is invoked inside call bodies, so
 * no SearchApi is obtained until a call runs.
 */
package com.belrelia.sdk.core.api.search

import com.belrelia.sdk.core.event.models.Event
import com.belrelia.sdk.core.location.models.Location
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.performers.models.Artist
import com.belrelia.sdk.core.search.models.SearchCategory
import com.belrelia.sdk.core.search.models.SearchResult
import com.belrelia.sdk.core.venues.models.Venue

class SearchRepository(private val apiProvider: () -> SearchApi) {

    /**
     * Only the results list of the suggested response is kept. A response with null data gives
     * null data here while still carrying its error and response code, so callers must check error
     * rather than rely on data.
     */
    fun searchByTerm(term: String, location: Location?): AXSCall<List<SearchResult>, AXSApiError> = AXSCall {
        val res = AXSCall { apiProvider().searchSuggested(term, location) }.executeAsync()
        res.run {
            AXSRequest(
                    data = data?.results,
                    error = this.error,
                    responseCode = this.responseCode
            )
        }
    }

    fun searchEventsByTerm(term: String, page: Int, rows: Int, location: Location?): AXSCall<SearchByCategoryData<Event>, AXSApiError> {
        return AXSCall {
            // page and rows go to the API unchanged, and the response's events list becomes the
            // page content.
            searchByTerm(term, SearchCategory.Event, page, rows, location).executeAsync().run {
                AXSRequest(
                        data = data?.let {
                            // topMatch is only passed on when it is a list
                            SearchByCategoryData(
                                    it.events,
                                    it.topMatch as? List<Event>,
                                    it.totalResultsCount
                            )
                        },
                        error = this.error,
                        responseCode = this.responseCode
                )
            }
        }
    }

    fun searchArtistsByTerm(term: String, page: Int, rows: Int, location: Location?): AXSCall<SearchByCategoryData<Artist>, AXSApiError> {
        return AXSCall {
            searchByTerm(term, SearchCategory.Artist, page, rows, location).executeAsync().run {
                AXSRequest(
                        data = data?.let {
                            // The as? cast can only check that topMatch is a List. Generic types
                            // are erased at runtime, so the element type is not verified.
                            SearchByCategoryData(
                                    it.artists,
                                    it.topMatch as? List<Artist>,
                                    it.totalResultsCount
                            )
                        },
                        error = this.error,
                        responseCode = this.responseCode
                )
            }
        }
    }

    fun searchVenuesByTerm(term: String, page: Int, rows: Int, location: Location?): AXSCall<SearchByCategoryData<Venue>, AXSApiError> {
        return AXSCall {
            searchByTerm(term, SearchCategory.Venue, page, rows, location).executeAsync().run {
                AXSRequest(
                        data = data?.let {
                            SearchByCategoryData(
                                    it.venues,
                                    it.topMatch as? List<Venue>,
                                    it.totalResultsCount
                            )
                        },
                        error = this.error,
                        responseCode = this.responseCode
                )
            }
        }
    }

    /**
     * The call is built lazily, so the API request happens only when the returned call is
     * executed.
     */
    private fun searchByTerm(term: String, category: SearchCategory, page: Int, rows: Int, location: Location?): AXSCall<SearchByCategoryResult, AXSApiError> {
        return AXSCall {
            apiProvider().searchByTerm(term, category, page, rows, location)
        }
    }

}
