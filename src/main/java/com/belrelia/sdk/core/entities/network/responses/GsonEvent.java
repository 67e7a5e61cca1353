/*
 * Gson model of one event from a network response, with nested Title, RelatedMedia and Listing
 * classes matching the JSON shape. Date and time fields stay as raw strings and are parsed into
 * Date objects on each getter call, giving null when absent or unparseable. Setters build nested
 * wrappers lazily so the matching getters can read the values back. Venue, ticketing status and
 * time zone abbreviation fall back to an empty venue, Unknown or an empty string when data is
 * missing.
 */
package com.belrelia.sdk.core.entities.network.responses;

import com.belrelia.sdk.core.event.models.TicketingInfo;
import com.belrelia.sdk.core.models.AXSEventTicketingStatus;
import com.belrelia.sdk.core.models.BaseModel;
import com.belrelia.sdk.core.utils.DateUtils;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonEvent extends BaseModel {

    private String eventId;
    private Title title;
    @SerializedName("relatedMedia")
    private RelatedMedia image;
    private String eventDateTime;
    private String eventDateTimeUTC;
    private String eventEndDateTimeUTC;
    private GsonVenue venue;
    @SerializedName("dateOnly")
    private boolean isDateOnly;
    private String doorDateTime;
    private String doorDateTimeUTC;
    @SerializedName("ticketing")
    private TicketingInfo ticketing;
    @SerializedName("isEventStub")
    private boolean isStub;
    private Listing offerListing;
    private String description;
    private Boolean livestreamEnabled;
    private String livestreamUrl;

    /**
     * True once the current clock time in milliseconds passes the given date; the date must be
     * non-null, so a null from getEventEndDate cannot be passed straight in.
     */
    public static boolean isEventEnded(Date eventEndDate) {
        return System.currentTimeMillis() > eventEndDate.getTime();
    }

    public String getEventId() {
        // With no server id, a fallback id is built from the title followed directly by the raw
        // UTC start string, with no separator, and cached in the field; a null UTC string appends
        // the text "null", and getTitle needs a Title to be set.
        if (eventId == null || eventId.length() == 0) {
            eventId = getTitle() + eventDateTimeUTC;
        }
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title.eventTitleText;
    }

    public void setTitle(String eventTitle) {
        // Replaces the whole Title object, so any presented-by or supporting text set earlier is
        // lost; call this before setPresentedBy and setSupporting.
        title = new Title();
        title.eventTitleText = eventTitle;
    }

    public String getPresentedBy() {
        return title.presentedByText;
    }

    public void setPresentedBy(String presentedBy) {
        if (title == null) {
            title = new Title();
        }
        title.presentedByText = presentedBy;
    }

    public String getSupporting() {
        return title.supportingText;
    }

    public void setSupporting(String supporting) {
        if (title == null) {
            title = new Title();
        }
        title.supportingText = supporting;
    }

    public Date getEventDate() {
        Date dateStart = null;
        if (eventDateTime != null) {
            // No time zone is set, so the string is read in the device's default zone; a parse
            // failure only prints a stack trace and leaves the result null.
            DateFormat durationFormatStart = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                dateStart = durationFormatStart.parse(eventDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateStart;
    }

    public Date getDoorDateTime() {
        Date doorDate = null;
        if (doorDateTime != null) {
            DateFormat durationFormatStart = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                doorDate = durationFormatStart.parse(doorDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return doorDate;
    }

    public void setDoorDateTime(String doorDateTime) {
        this.doorDateTime = doorDateTime;
    }

    public Date getEventDateUTC() {
        Date dateStart = null;
        if (eventDateTimeUTC != null) {
            DateFormat durationFormatStart = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // UTC strings are parsed as UTC, as in the end date getter below.
            durationFormatStart.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                dateStart = durationFormatStart.parse(eventDateTimeUTC);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateStart;
    }

    /**
     * Same parsing as getEventDateUTC, read as UTC; returns null when no end string was received
     * or it fails to parse.
     */
    public Date getEventEndDate() {
        Date dateEnd = null;
        if (eventEndDateTimeUTC != null) {
            DateFormat durationFormatEnd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            durationFormatEnd.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                dateEnd = durationFormatEnd.parse(eventEndDateTimeUTC);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateEnd;
    }

    public String getImageUrl() {
        String url = null;
        if (image != null) {
            // Only the media entry keyed "17" is used; a missing relatedMedia or a missing "17"
            // entry both yield null.
            if (image.image17 != null) {
                url = image.image17.imageUrl;
            }
        }
        return url;
    }

    public GsonVenue getVenue() {
        // A missing venue yields a new empty GsonVenue that is not stored, so changes made to it
        // are lost; use setVenue to keep one.
        return venue == null ? new GsonVenue() : venue;
    }

    public void setVenue(GsonVenue venue) {
        this.venue = venue;
    }

    public String getTimeZoneAbbreviationForDate(Date date) {
        // Resolution order: a blank or whitespace-only venue zone gives an empty string, an
        // abbreviation is returned as is, otherwise the value is treated as a zone ID.
        String timezone = this.getVenue().getTimezone();
        if (timezone == null || timezone.isEmpty()) {
            return "";
        }
        String trimmedTimezone = timezone.trim();

        if (trimmedTimezone.isEmpty()) {
            return "";
        }
        if (DateUtils.isTimezoneAbbreviation(trimmedTimezone)) {
            return trimmedTimezone;
        }

        // TimeZone.getTimeZone returns GMT for an unknown ID, which has a raw offset of zero; the
        // check below therefore also returns an empty string for real zero-offset zones such as
        // UTC.
        TimeZone timeZone = TimeZone.getTimeZone(trimmedTimezone);

        if (timeZone.getRawOffset() == 0) {
            // We haven't received a valid timezone ID, so return empty string
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Daylight time is judged at the given date, so an ID like America/New_York gives EDT for
        // a summer date and EST for a winter one, as US English short names.
        boolean isDST = timeZone.inDaylightTime(cal.getTime());
        return timeZone.getDisplayName(isDST, TimeZone.SHORT, Locale.US);
    }

    public boolean isDateOnly() {
        return isDateOnly;
    }

    public void setDateOnly(boolean dateOnly) {
        isDateOnly = dateOnly;
    }

    public void setEventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public void setEventDateTimeUTC(String eventDateTimeUTC) {
        this.eventDateTimeUTC = eventDateTimeUTC;
    }

    public void setOfferListing(Listing offerListing) {
        this.offerListing = offerListing;
    }

    public void setImage(String imageUrl) {
        // Stores the URL in the "17" media slot, the only one getImageUrl reads, replacing any
        // media received earlier.
        image = new RelatedMedia();
        image.setImageUrl(imageUrl);
    }

    public String getDoorDateTimeUTC() {
        return doorDateTimeUTC;
    }

    public void setDoorDateTimeUTC(String doorDateTimeUTC) {
        this.doorDateTimeUTC = doorDateTimeUTC;
    }

    public AXSEventTicketingStatus getTicketingStatus() {
        // An event without a ticketing block reports Unknown instead of throwing.
        return ticketing == null ? AXSEventTicketingStatus.Unknown : ticketing.getEventStatus();
    }

    public void setTicketingStatus(AXSEventTicketingStatus ticketingStatus) {
        // Creates the ticketing block on first use so the status is kept and getTicketingStatus
        // returns it.
        if (ticketing == null) {
            ticketing = new TicketingInfo();
        }
        ticketing.setEventStatus(ticketingStatus);
    }

    public boolean isStub() {
        return isStub;
    }

    public void setStub(boolean stub) {
        isStub = stub;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getLivestreamEnabled() {
        return livestreamEnabled;
    }

    public void setLivestreamEnabled(Boolean livestreamEnabled) {
        this.livestreamEnabled = livestreamEnabled;
    }

    public String getLivestreamUrl() {
        return livestreamUrl;
    }

    public void setLivestreamUrl(String livestreamUrl) {
        this.livestreamUrl = livestreamUrl;
    }

    public class Title {
        private String presentedByText;
        private String supportingText;
        private String eventTitleText;

    }

    public class RelatedMedia {

        @SerializedName("17")
        private MediaData image17;


        private void setImageUrl(String imageUrl) {
            if (image17 == null) {
                image17 = new MediaData();
            }
            image17.imageUrl = imageUrl;
        }

        public class MediaData {

            @SerializedName("media_id")
            private String mediaId;

            @SerializedName("file_name")
            private String imageUrl;

            private int width;
            private int height;
        }
    }

    public class Listing {
        private long listingId;
    }
}
