/*
 * Wraps the SDK search API for callers that use listener interfaces. Each method builds a request
 * with AXSSDK.getSearch(), runs it asynchronously and forwards either the API error or the result.
 * The HTTP status is dropped in both cases, and a null listener means the outcome is discarded.
 * The general search returns a flat result list, while the event, artist and venue searches take
 * size and from values and unpack the category payload into items, a top match and a total.
 */
package com.belrelia.sdk.core.search;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.api.search.SearchByCategoryData;
import com.belrelia.sdk.core.event.models.Event;
import com.belrelia.sdk.core.events.RequestListener;
import com.belrelia.sdk.core.location.models.Location;
import com.belrelia.sdk.core.networking.AXSApiError;
import com.belrelia.sdk.core.networking.AXSCallback;
import com.belrelia.sdk.core.performers.models.Artist;
import com.belrelia.sdk.core.search.models.SearchResult;
import com.belrelia.sdk.core.venues.models.Venue;

import java.util.List;

public class SearchManager {

    /**
     * Returns mixed results across categories as SearchResult objects; the location is passed
     * straight to the request.
     */
    public void searchByTerm(final String term, Location location, final RequestListener<List<SearchResult>> listener) {
        AXSSDK.getSearch().searchByTerm(term, location).executeAsync(new AXSCallback<List<SearchResult>, AXSApiError>() {
            @Override
            public void onError(AXSApiError axsApiError, int status) {
                if (listener != null) {
                    listener.onFailure(axsApiError);
                }
            }

            @Override
            public void onSuccess(List<SearchResult> searchResults, int status) {
                if (listener != null) {
                    listener.onSuccess(searchResults);
                }
            }
        });
    }

    /**
     * Passes size and from to the request as given; no range check happens here, so any values the
     * caller picks reach the API.
     */
    public void searchEventsByTerm(final String term, final int size, final int from, Location location, final SearchListener<Event> listener) {
        AXSSDK.getSearch().searchEventsByTerm(term, size, from, location).executeAsync(new AXSCallback<SearchByCategoryData<Event>, AXSApiError>() {
            @Override
            public void onError(AXSApiError axsApiError, int status) {
                if (listener != null) {
                    listener.onFailure(axsApiError);
                }
            }

            @Override
            public void onSuccess(SearchByCategoryData<Event> eventSearchByCategoryData, int status) {
                if (listener != null) {
                    // Spreads the payload into three arguments: the list of items, the single top
                    // match and the total count reported by the response.
                    listener.onSuccess(eventSearchByCategoryData.getItems(), eventSearchByCategoryData.getTopMatch(), eventSearchByCategoryData.getTotal());
                }
            }
        });
    }

    /**
     * Mirrors searchEventsByTerm step for step and differs only in the request it builds and the
     * item type.
     */
    public void searchArtistsByTerm(final String term, final int size, final int from, Location location, final SearchListener<Artist> listener) {
        AXSSDK.getSearch().searchArtistsByTerm(term, size, from, location).executeAsync(new AXSCallback<SearchByCategoryData<Artist>, AXSApiError>() {
            @Override
            public void onError(AXSApiError axsApiError, int status) {
                if (listener != null) {
                    listener.onFailure(axsApiError);
                }
            }

            @Override
            public void onSuccess(SearchByCategoryData<Artist> artistSearchByCategoryData, int status) {
                if (listener != null) {
                    // Unpacks the payload the same way as the event search, typed to Artist.
                    listener.onSuccess(artistSearchByCategoryData.getItems(), artistSearchByCategoryData.getTopMatch(), artistSearchByCategoryData.getTotal());
                }
            }
        });
    }

    public void searchVenuesByTerm(final String term, final int size, final int from, Location location, final SearchListener<Venue> listener) {
        AXSSDK.getSearch().searchVenuesByTerm(term, size, from, location).executeAsync(new AXSCallback<SearchByCategoryData<Venue>, AXSApiError>() {
            @Override
            public void onError(AXSApiError axsApiError, int status) {
                if (listener != null) {
                    listener.onFailure(axsApiError);
                }
            }

            @Override
            public void onSuccess(SearchByCategoryData<Venue> venueSearchByCategoryData, int status) {
                if (listener != null) {
                    // Unpacks the payload the same way for venues.
                    listener.onSuccess(venueSearchByCategoryData.getItems(), venueSearchByCategoryData.getTopMatch(), venueSearchByCategoryData.getTotal());
                }
            }
        });
    }
}
