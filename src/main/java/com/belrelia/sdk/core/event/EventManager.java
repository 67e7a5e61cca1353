/*
 * Thin asynchronous front over the events API reached through AXSSDK.getEvents(). Each method
 * builds a request and starts it with executeAsync. Its callback passes the result, or the error,
 * to the caller's listener and discards the request code. A null listener is allowed: the request
 * still runs, but its outcome is dropped. No state is kept between calls, so one instance can
 * serve many requests.
 */
package com.belrelia.sdk.core.event;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.api.content.events.EventsResponse;
import com.belrelia.sdk.core.api.content.events.HomeEventsData;
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError;
import com.belrelia.sdk.core.event.api.models.HomeEventsResponse;
import com.belrelia.sdk.core.event.models.Event;
import com.belrelia.sdk.core.event.models.EventCategory;
import com.belrelia.sdk.core.event.models.MetaInfo;
import com.belrelia.sdk.core.events.RequestListener;
import com.belrelia.sdk.core.location.models.Location;
import com.belrelia.sdk.core.networking.AXSApiError;
import com.belrelia.sdk.core.networking.AXSCallback;

import java.util.Date;
import java.util.List;

public class EventManager {

    /**
     * Takes the paged home-events data and repackages it. The total, rows and page from the
     * response meta are copied into a MetaInfo, which is then bundled with the featured and nearby
     * lists into a HomeEventsResponse. The listener is checked before this conversion, so no
     * objects are built when nobody is listening.
     */
    public void getEventsWithPage(int page, int rows, Location location, RequestListener<HomeEventsResponse> listener) {
        AXSSDK.getEvents().getEventsWithPage(page, rows, location).executeAsync(new AXSCallback<HomeEventsData, AXSAuthorizationApiError>() {
            @Override
            public void onSuccess(HomeEventsData result, int requestCode) {
                if(listener != null) {
                    MetaInfo metaInfo = new MetaInfo(result.getMeta().getTotal(),result.getMeta().getRows(),result.getMeta().getPage());
                    HomeEventsResponse homeEventsResponse = new HomeEventsResponse(result.getFeaturedEvents(), result.getEventsNearYou(), metaInfo);

                    listener.onSuccess(homeEventsResponse);
                }
            }

            @Override
            public void onError(AXSAuthorizationApiError error, int requestCode) {
                if(listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    public void getEventById(String id, RequestListener<Event> listener) {
        AXSSDK.getEvents().getEventById(id).executeAsync(new AXSCallback<Event, AXSApiError>() {
            @Override
            public void onSuccess(Event event, int requestCode) {
                if (listener != null) {
                    listener.onSuccess(event);
                }
            }

            @Override
            public void onError(AXSApiError error, int requestCode) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    /**
     * Converts the numeric id to its decimal text, so 42 becomes "42", and delegates to the String
     * overload. Callbacks and errors are therefore identical for both forms.
     */
    @Deprecated
    public void getEventById(long id, RequestListener<Event> listener) {
        getEventById(String.valueOf(id), listener);
    }

    /**
     * Uses the dedicated EventListener instead of RequestListener. On success it receives the
     * current page of events together with meta.total, the total across all pages, which lets a
     * caller work out how many more pages exist.
     */
    public void getEventsForCategories(List<EventCategory> categories,int page, int rows, Date startDate, Date endDate, Location location, EventListener listener) {
        AXSSDK.getEvents().getEventsForCategories(categories, page, rows, startDate, endDate, location).executeAsync(new AXSCallback<EventsResponse, AXSApiError>() {
            @Override
            public void onSuccess(EventsResponse result, int requestCode) {
                if (listener != null) {
                    listener.onSuccess(result.getEvents(), result.getMeta().getTotal());
                }
            }

            @Override
            public void onError(AXSApiError error, int requestCode) {
                if (listener != null) {
                    listener.onFailure(error);
                }

            }
        });
    }

    public void getEventsForVenue(String id,int page, int rows, RequestListener<List<Event>> listener) {
        AXSSDK.getEvents().getEventsForVenue(id, page, rows).executeAsync(new AXSCallback<List<Event>, AXSApiError>() {
            @Override
            public void onSuccess(List<Event> result, int requestCode) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(AXSApiError error, int requestCode) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    /**
     * Same delegation as the numeric getEventById: the id is turned into its decimal string before
     * the request is built.
     */
    @Deprecated
    public void getEventsForVenue(long id,int page, int rows, RequestListener<List<Event>> listener) {
        getEventsForVenue(String.valueOf(id), page, rows, listener);
    }

    /**
     * Passes the date range and location straight to the API. Any filtering by date or place
     * happens in the request the API builds, not here.
     */
    public void getEventsFrom(int page, int rows, Date startDate, Date endDate, Location location, RequestListener<List<Event>> listener) {
        AXSSDK.getEvents().getEventsFrom(page, rows, startDate, endDate, location).executeAsync(new AXSCallback<List<Event>, AXSApiError>() {
            @Override
            public void onSuccess(List<Event> result, int requestCode) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(AXSApiError error, int requestCode) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

}
