package com.belrelia.sdk.core.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The flashseats_offer table of the FlashSeats local store.
 */
@Deprecated
public class FlashSeatsOfferDB {

    public static final String TABLE_NAME = "flashseats_offer";

    public static final String[] PROJECTION_ALL = {"offer_id", "site_skin_id", "event_id"};

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "offer_id TEXT PRIMARY KEY, "
            + "site_skin_id INTEGER, "
            + "event_id TEXT"
            + ")";

    private static FlashSeatsOfferDB instance;

    public static synchronized FlashSeatsOfferDB getInstance() {
        if (instance == null) {
            instance = new FlashSeatsOfferDB();
        }
        return instance;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * The table only caches server data, so an upgrade drops it and builds it again.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
