/*
 * Row model for the locally stored event table. The Cursor constructor reads one row and
 * toContentValues writes the same columns back, so the two must keep matching column names. Dates
 * are stored as epoch milliseconds, with 0 or a missing value meaning no date, and the date-only
 * flag is stored as an integer. A second constructor fills only the id and name from a Gson map,
 * and FlashSeatsEvent builds instances from API data.
 */
package com.belrelia.sdk.core.models.flashseats;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrelia.sdk.core.models.BaseModel;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;

// This is used for Local Store

@Deprecated
public class Event extends BaseModel {
    private String eventId;
    private String name;
    private Date localStartDateTime;
    private Date startDateUTC;
    private String timeZoneAbbr;
    private String venueName;
    private String city;
    private String state;
    private int eventOwnerId;
    private String eventCategories;
    private boolean isDateOnly;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Date getLocalStartDateTime() {
        return localStartDateTime;
    }

    public void setLocalStartDateTime(Date date) {
        this.localStartDateTime = date;
    }

    public void setUTCStartDate(Date date) {
        this.startDateUTC = date;
    }

    public Date getUTCStartDate() {
        return this.startDateUTC;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimeZoneAbbr() {
        return timeZoneAbbr;
    }

    public void setTimeZoneAbbr(String timeZoneAbbr) {
        this.timeZoneAbbr = timeZoneAbbr;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getEventOwnerId() {
        return eventOwnerId;
    }

    public void setEventOwnerId(int eventOwnerId) {
        this.eventOwnerId = eventOwnerId;
    }

    public String getEventCategories() {
        return eventCategories;
    }

    public void setEventCategories(String eventCategories) {
        this.eventCategories = eventCategories;
    }

    public boolean isDateOnly() {
        return isDateOnly;
    }

    public void setDateOnly(boolean dateOnly) {
        isDateOnly = dateOnly;
    }

    public Event() {}

    public Event(Cursor cursor) {
        // Every column read here must be present in the query that produced the cursor;
        // getColumnIndex gives -1 for a column that is absent.
        eventId = cursor.getString(cursor.getColumnIndex("event_id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        long localStartDate = cursor.getLong(cursor.getColumnIndex("local_start_date"));
        // A stored 0, which is also what getLong returns for a SQL NULL, is read back as no date.
        // This matches toContentValues leaving the column unset when the date is null.
        localStartDateTime = localStartDate != 0 ? new Date(localStartDate) : null;
        long startDate = cursor.getLong(cursor.getColumnIndex("start_date"));
        startDateUTC = startDate != 0 ? new Date(startDate) : null;
        timeZoneAbbr = cursor.getString(cursor.getColumnIndex("timezone"));
        venueName = cursor.getString(cursor.getColumnIndex("vanue_name"));
        city = cursor.getString(cursor.getColumnIndex("city"));
        state = cursor.getString(cursor.getColumnIndex("state"));
        eventOwnerId = cursor.getInt(cursor.getColumnIndex("event_owner_id"));
        eventCategories = cursor.getString(cursor.getColumnIndex("event_categories"));
        // Only the value 1 counts as true; toContentValues stores the boolean, which SQLite keeps
        // as 1 or 0.
        isDateOnly = cursor.getInt(cursor.getColumnIndex("is_date_only")) == 1;
    }

    public Event(LinkedTreeMap object) {
        // Only the id and the title text are taken. The map must contain a nested title map
        // holding eventTitleText, and the id is turned into a string with String.valueOf whatever
        // its type.
        this.eventId = String.valueOf(object.get("eventId"));
        LinkedTreeMap title = (LinkedTreeMap) object.get("title");
        this.name = (String) title.get("eventTitleText");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("name", name);
        // Null dates are left out of the values rather than written, so on insert the column takes
        // its default, and on update it keeps its current value.
        if (localStartDateTime != null) {
            values.put("local_start_date", localStartDateTime.getTime());
        }
        if (startDateUTC != null) {
            values.put("start_date", startDateUTC.getTime());
        }
        values.put("timezone", timeZoneAbbr);
        values.put("vanue_name", venueName);
        values.put("city", city);
        values.put("state", state);
        values.put("event_owner_id", eventOwnerId);
        values.put("event_categories", eventCategories);
        values.put("is_date_only", isDateOnly);
        return values;
    }
}
