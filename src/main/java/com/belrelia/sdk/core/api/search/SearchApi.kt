/*
 * Builds GET requests for the web API's suggestion and term search endpoints and sets up the Gson
 * used to parse their responses. Each public method fills a string parameter map with the query,
 * the shared version value and, when a location is given, its latitude and longitude. It then
 * wraps the map in an AXSRequest whose result reader parses the body stream with the configured
 * gson and whose error reader is the default one. Both requests pass through the base class's
 * addRequiredParameters before they are returned.
 */
package com.belrelia.sdk.core.api.search

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.event.models.ArraysTypeAdapterFactory
import com.belrelia.sdk.core.http.serializers.DateDeserializer
import com.belrelia.sdk.core.location.models.Location
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.search.api.models.SearchResultsResponse
import com.belrelia.sdk.core.search.models.CategoryMapper
import com.belrelia.sdk.core.search.models.SearchCategory
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader
import java.util.Date

class SearchApi(apiDelegate: AxsApiDelegate) : BaseApi<AxsApiDelegate>(apiDelegate) {

    companion object {
        private const val ENDPOINT_SEARCH_SUGGESTED = "search/suggest"
        private const val ENDPOINT_SEARCH_BY_TERM = "search"

        // Internal parameter (not user content); always the API literal
        private const val PARAM_SEARCH_VERSION = "v2"
    }

    /**
     * Adds to the base configuration an adapter for SearchByCategoryResult, a date deserializer
     * and an array adapter factory, so searchByTerm's category-dependent payload goes through
     * SearchCategoryResultDeserializer.
     */
    override fun configureGson(builder: GsonBuilder): GsonBuilder {
        return super.configureGson(builder)
            .registerTypeAdapter(SearchByCategoryResult::class.java, SearchCategoryResultDeserializer())
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .registerTypeAdapterFactory(ArraysTypeAdapterFactory())
    }

    /**
     * The term is sent unchanged under "q"; a null location leaves out both coordinate keys rather
     * than sending empty values.
     */
    fun searchSuggested(term: String, location: Location?): AXSRequest<SearchResultsResponse, AXSApiError> {

        val parameters = hashMapOf<String, String>().apply {
            put("q", term)
            put("v", PARAM_SEARCH_VERSION)
            if (location != null) {
                // Coordinates are written with toString, so a latitude of 40.7 is sent as "40.7".
                put("lat", location.latitude.toString())
                put("long", location.longitude.toString())
            }
        }

        // The result reader wraps the response body stream in a JsonReader and maps it straight to
        // SearchResultsResponse.
        val request = AXSRequest<SearchResultsResponse, AXSApiError>(
            url = buildUrl(ApiType.Web, ENDPOINT_SEARCH_SUGGESTED),
            method = AXSRequest.Method.GET,
            parameters = parameters,
            resultReader = {
                gson.fromJson<SearchResultsResponse>(JsonReader(InputStreamReader(it)), SearchResultsResponse::class.java)
            },
            errorReader = AXSRequest.defaultErrorReader
        )

        // The base class adds its shared parameters to the request as the last step.
        return addRequiredParameters(request)
    }

    /**
     * Page and rows are sent as decimal strings with no range check, and the parsed result carries
     * only the list that matches the response's top-match category.
     */
    fun searchByTerm(
        term: String, category: SearchCategory, page: Int, rows: Int, location: Location?
    ): AXSRequest<SearchByCategoryResult, AXSApiError> {
        val parameters = hashMapOf<String, String>().apply {
            put("q", term)
            put("page", page.toString())
            put("rows", rows.toString())
            // The category enum is not sent by name; CategoryMapper turns it into a numeric id
            // first.
            put("category", CategoryMapper.getCategoryId(category).toString())
            put("v", PARAM_SEARCH_VERSION)
            if (location != null) {
                put("lat", location.latitude.toString())
                put("long", location.longitude.toString())
            }
        }
        val request = addRequiredParameters(AXSRequest<SearchByCategoryResult, AXSApiError>(
            url = buildUrl(ApiType.Web, ENDPOINT_SEARCH_BY_TERM),
            method = AXSRequest.Method.GET,
            parameters = parameters,
            resultReader = {
                gson.fromJson<SearchByCategoryResult>(JsonReader(InputStreamReader(it)), SearchByCategoryResult::class.java)
            },
            errorReader = AXSRequest.defaultErrorReader
        ))
        // Search requests are sent without the locale parameter
        parameters.remove(QUERY_LOCALE)
        return request
    }
}
