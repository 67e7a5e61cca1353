/*
 * Fills an EventMvpView with an event's title, place, delivery state, date and time. init stores
 * the event and region and pushes every field to the view, so onAttachView must run first or the
 * view is null. Date and time text come from the overridable hooks getEventDate, getDateCalendar
 * and getTimeString, which subclasses can replace.
 */
package com.belrelia.sdk.ui.presentation.myevents.base;

import android.text.TextUtils;

import com.belrelia.sdk.core.managers.locale.LocalesRepository;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.presentation.Presenter;
import com.belrelia.sdk.ui.presentation.myevents.events.EventContainer;
import com.belrelia.sdk.ui.presentation.myevents.events.EventMvpView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A base presenter for {@link BaseEventView}
 */
public abstract class BaseEventPresenter implements Presenter<EventMvpView> {

    private EventMvpView view;
    private EventContainer event;
    /**
     * The country passed to init; it is compared with the UK region id to decide how time is shown
     * for date-only events.
     */
    private String regionId;

    @Override
    public void onAttachView(EventMvpView eventMvpView) {
        view = eventMvpView;
    }

    @Override
    public void detachView() {

    }

    protected EventMvpView getView() {
        return view;
    }

    public void init(String country, EventContainer event, boolean withCity) {
        this.event = event;
        this.regionId = country;
        view.setTitle(event.getTitle());
        String place = event.getPlace();
        // For example, place "Arena", city "Austin" and state "TX" give "Arena, Austin, TX"; a
        // null city or state is skipped.
        if (withCity) {
            if (event.getCity() != null) {
                place += String.format(", %s", event.getCity());
            }

            if (event.getState() != null) {
                place += String.format(", %s", event.getState());
            }
        }
        view.setPlace(place);
        view.setDeliveryDelayed(event.hasDeliveryDelayedTickets());

        setupDate();
        setupTime();
    }

    protected Date getEventDate() {
        return event.getEventDate();
    }

    private void setupDate() {
        Date eventDate = getEventDate();
        // With no date, the TBD label goes in the middle day slot and the month and weekday are
        // blank.
        if (eventDate == null) {
            view.setDate("", view.getString(R.string.axs_label_date_tbd), "");
        } else {
            Calendar dateCalendar = getDateCalendar();
            dateCalendar.setTime(eventDate);
            // Names use Locale.US whatever the device locale, giving e.g. "Mar" and "Fri"; the day
            // is unpadded, e.g. "5".
            String month = dateCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
            String day = String.valueOf(dateCalendar.get(Calendar.DAY_OF_MONTH));
            String weekDay = dateCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);
            view.setDate(month, day, weekDay);
        }
    }

    protected Calendar getDateCalendar() {
        return Calendar.getInstance();
    }

    private void setupTime() {
        String timeString = getTimeString();
        // An empty string hides the time view; any other text is shown.
        if (TextUtils.isEmpty(timeString)) {
            view.setTimeVisibility(false);
        } else {
            view.setTime(timeString);
            view.setTimeVisibility(true);
        }
    }

    protected String getTimeString() {
        Date eventDate = getEventDate();
        if (eventDate == null) {
            // A missing date yields the TBD label, so the time view shows TBD as well.
            return view.getString(R.string.axs_label_date_tbd);
        } else {
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
            String timezone = event.getTimezone();
            // For date-only events outside the UK region the time is hidden. In the UK it is
            // hidden only when there is no door time; otherwise the event date's time is shown
            // like any other event.
            if (event.isDateOnly()) {
                //Date only events treated differently based on region
                if (!LocalesRepository.RegionData.UK.getRegionId().equals(regionId)) {
                    //Return empty string to hide time
                    return "";
                } else if (event.getDoorTime() == null) {
                    return "";
                }
            }
            // For example, 19:30 with timezone "EST" gives "7:30 PM EST".
            return timeFormat.format(eventDate) + " " + timezone;
        }
    }

    public String getImageUrl() {
        return event.getImageUrl();
    }
}
