/*
 * Local store row for an offer, pairing an offer id and a site skin id with the event it belongs
 * to. The Cursor constructor restores only the two ids and leaves event null, while
 * toContentValues also writes the event's id as the link to its row.
 */
package com.belrelia.sdk.core.models.flashseats;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrelia.sdk.core.models.BaseModel;

//This is just a Model for Local Store No Need for Api
@Deprecated
public class Offer extends BaseModel {

    private String offerId;
    private long fsSiteSkinId;
    private Event event;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setFsSiteSkinId(long fsSiteSkinId) {
        this.fsSiteSkinId = fsSiteSkinId;
    }

    public long getFsSiteSkinId() {
        return fsSiteSkinId;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public Offer() {}

    public Offer(Cursor cursor) {
        offerId = cursor.getString(cursor.getColumnIndex("offer_id"));
        fsSiteSkinId = cursor.getInt(cursor.getColumnIndex("site_skin_id"));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("offer_id", offerId);
        values.put("site_skin_id", fsSiteSkinId);
        // The event must be set before this call, because its id is read without a null check; an
        // offer loaded from a cursor needs setEvent first.
        values.put("event_id", event.getEventId());
        return values;
    }
}
