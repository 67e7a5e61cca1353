/*
 * A callback-style wrapper over the SDK location calls. Each method builds the matching request,
 * runs it asynchronously and forwards the outcome to a RequestListener. Errors go to onFailure
 * with the API error and results go to onSuccess. The HTTP status code is dropped in both cases,
 * so listeners cannot tell one failing status from another.
 */
package com.belrelia.sdk.core.location;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.events.RequestListener;
import com.belrelia.sdk.core.location.models.Location;
import com.belrelia.sdk.core.networking.AXSApiError;
import com.belrelia.sdk.core.networking.AXSCallback;

import java.util.List;

public class LocationManager {

    /**
     * Delegates to AXSSDK.getLocation().getLocationsByKeyword(String keyword)
     */
    public void getLocationsByKeyword(String text, final RequestListener<List<Location>> listener) {
        // The method returns as soon as the request is started; the listener is called later from
        // this callback, not before the method returns.
        AXSSDK.getLocation().getLocationsByKeyword(text).executeAsync(new AXSCallback<List<Location>, AXSApiError>() {
            @Override
            public void onError(AXSApiError result, int statusCode) {
                // A null listener is accepted, and the request still runs with its outcome
                // discarded; the same check guards every callback in this class.
                if (listener != null) {
                    listener.onFailure(result);
                }
            }

            @Override
            public void onSuccess(List<Location> result, int statusCode) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    /**
     * Delegates to AXSSDK.getLocation().getLocationByIP()
     */
    public void getLocationByIP(final RequestListener<Location> listener) {
        AXSSDK.getLocation().getLocationByIP().executeAsync(new AXSCallback<Location, AXSApiError>() {
            @Override
            public void onError(AXSApiError result, int statusCode) {
                if (listener != null) {
                    listener.onFailure(result);
                }
            }

            @Override
            public void onSuccess(Location result, int statusCode) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    /**
     * Delegates to AXSSDK.getLocation().getLocationById(long locationId)
     */
    public void getLocationById(long locationId, final RequestListener<Location> listener) {
        // The id is passed through unchanged, so any check on its range is left to the request.
        AXSSDK.getLocation().getLocationById(locationId).executeAsync(new AXSCallback<Location, AXSApiError>() {
            @Override
            public void onError(AXSApiError result, int statusCode) {
                if (listener != null) {
                    listener.onFailure(result);
                }
            }

            @Override
            public void onSuccess(Location result, int statusCode) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }
}
