/*
 * Defines the offer table, whose three columns tie an offer to an event and a site skin, for
 * FlashSeatsTableDB to create or rebuild. getInstance lazily makes one shared object.
 */
package com.belrelia.sdk.core.database;

/**
 * The flashseats_offer table of the FlashSeats local store.
 */
@Deprecated
public class FlashSeatsOfferDB extends FlashSeatsTableDB {

    public static final String TABLE_NAME = "flashseats_offer";

    public static final String[] PROJECTION_ALL = {"offer_id", "site_skin_id", "event_id"};

    /**
     * offer_id is a text key, so the row id the provider's insert returns is SQLite's hidden
     * rowid, not offer_id.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "offer_id TEXT PRIMARY KEY, "
            + "site_skin_id INTEGER, "
            + "event_id TEXT"
            + ")";

    private static FlashSeatsOfferDB instance;

    public FlashSeatsOfferDB() {
        super(TABLE_NAME, CREATE_TABLE);
    }

    /**
     * synchronized, so concurrent first calls get one object.
     */
    public static synchronized FlashSeatsOfferDB getInstance() {
        if (instance == null) {
            instance = new FlashSeatsOfferDB();
        }
        return instance;
    }
}
