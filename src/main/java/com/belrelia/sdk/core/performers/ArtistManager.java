/*
 * Runs asynchronous artist lookups through the SDK's artist service and passes the outcome to a
 * RequestListener. A successful result goes to onSuccess and an AXSApiError goes to onFailure. The
 * HTTP code is dropped in both cases. A null listener is allowed, and the result is then
 * discarded. The overloads that take a long convert the id to its decimal string and delegate to
 * the String version.
 */
package com.belrelia.sdk.core.performers;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.event.models.Event;
import com.belrelia.sdk.core.events.RequestListener;
import com.belrelia.sdk.core.networking.AXSApiError;
import com.belrelia.sdk.core.networking.AXSCallback;
import com.belrelia.sdk.core.performers.models.Artist;

import java.util.List;

/**
 * This manager makes calls to artist services.
 *
 */
public class ArtistManager {

    public void getArtistById(String artistId, final RequestListener<Artist> listener) {

        // executeAsync returns at once, and the listener is called later from the callback.
        AXSSDK.getArtists().getArtistById(artistId).executeAsync(new AXSCallback<Artist, AXSApiError>() {
            @Override
            public void onSuccess(Artist artist, int code) {
                // A null listener turns the request into fire-and-forget and avoids a
                // NullPointerException in the callback.
                if (listener != null) {
                    listener.onSuccess(artist);
                }
            }

            @Override
            public void onError(AXSApiError error, int code) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    public void getArtistById(long artistId, final RequestListener<Artist> listener) {
        // For example, 42 becomes "42" and takes the same path as the String overload.
        getArtistById(String.valueOf(artistId), listener);
    }

    public void getEventsForArtist(String artistId, final RequestListener<List<Event>> listener) {

        // Works the same way as getArtistById, but the success value is the list of events the
        // service returns.
        AXSSDK.getArtists().getEventsForArtist(artistId).executeAsync(new AXSCallback<List<Event>, AXSApiError>() {
            @Override
            public void onSuccess(List<Event> events, int code) {
                if (listener != null) {
                    listener.onSuccess(events);
                }
            }

            @Override
            public void onError(AXSApiError error, int code) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    public void getEventsForArtist(long artistId, final RequestListener<List<Event>> listener) {
        getEventsForArtist(String.valueOf(artistId), listener);
    }
}
