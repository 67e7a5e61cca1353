/*
 * Adapts an Event to the base event presenter and changes how its date and time are shown. init
 * wraps the event in an EventContainer and stores the region and timezone flag. It must run before
 * any time string is requested, because getTimeString reads that container and those fields.
 */
package com.belrelia.sdk.ui.presentation.myevents.events.presenters;

import com.belrelia.sdk.core.managers.locale.LocalesRepository;
import com.belrelia.sdk.core.models.flashseats.Event;
import com.belrelia.sdk.core.utils.DateUtils;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.presentation.myevents.base.BaseEventPresenter;
import com.belrelia.sdk.ui.presentation.myevents.events.EventContainer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@Deprecated
public class OfferEventPresenter extends BaseEventPresenter {

    private EventContainer eventContainer;
    private boolean arrangeTimezone;
    private String regionId;

    public void init(String regionId, Event event, boolean arrangeTimezone) {
        // The container reads the event's getters on each call instead of copying values, and
        // fixes door time, image URL and delayed delivery as null, empty and false.
        eventContainer = new EventContainer() {
            @Override
            public String getTimezone() {
                return event.getTimeZoneAbbr();
            }

            @Override
            public Date getEventDate() {
                return event.getLocalStartDateTime();
            }

            @Override
            public String getPlace() {
                return event.getVenueName();
            }

            @Override
            public String getTitle() {
                return event.getName();
            }

            @Override
            public String getCity() {
                return event.getCity();
            }

            @Override
            public String getState() {
                return event.getState();
            }

            @Override
            public Boolean isDateOnly() {
                return event.isDateOnly();
            }

            @Override
            public Date getDoorTime() {
                return null;
            }

            @Override
            public String getImageUrl() {
                return "";
            }

            @Override
            public boolean hasDeliveryDelayedTickets() {
                return false;
            }
        };
        this.arrangeTimezone = arrangeTimezone;
        this.regionId = regionId;

        super.init(regionId, eventContainer, true);
    }

    @Override
    protected Calendar getDateCalendar() {
        Calendar calendar = super.getDateCalendar();
        // Date fields read from this calendar come out in GMT, not the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        return calendar;
    }

    @Override
    protected String getTimeString() {
        // With no start date, the localized TBD label takes the place of a time.
        if (eventContainer.getEventDate() == null) {
            return getView().getString(R.string.axs_label_date_tbd);
        }
        SimpleDateFormat format = DateUtils.dateFormat("h:mm a");
        // The device's default zone is used only when the flag is set; otherwise the zone is
        // whatever DateUtils.dateFormat set up.
        if (arrangeTimezone) {
            format.setTimeZone(TimeZone.getDefault());
        }

        // Date-only events show no time, except in the UK region; for example, a timed event at
        // 19:30 renders as "7:30 PM", a space, and its zone abbreviation.
        if (eventContainer.isDateOnly() && !LocalesRepository.RegionData.UK.getRegionId().equals(regionId)) {
            return "";
        } else {
            return format.format(eventContainer.getEventDate()) + " " + eventContainer.getTimezone();
        }
    }
}
