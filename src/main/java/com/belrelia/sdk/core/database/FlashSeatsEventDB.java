package com.belrelia.sdk.core.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The flashseats_event table of the FlashSeats local store.
 */
@Deprecated
public class FlashSeatsEventDB {

    public static final String TABLE_NAME = "flashseats_event";

    public static final String[] PROJECTION_ALL = {"event_id", "name", "local_start_date", "start_date", "timezone", "vanue_name", "city", "state", "event_owner_id", "event_categories", "is_date_only"};

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "event_id TEXT PRIMARY KEY, "
            + "name TEXT, "
            + "local_start_date INTEGER, "
            + "start_date INTEGER, "
            + "timezone TEXT, "
            + "vanue_name TEXT, "
            + "city TEXT, "
            + "state TEXT, "
            + "event_owner_id INTEGER, "
            + "event_categories TEXT, "
            + "is_date_only INTEGER"
            + ")";

    private static FlashSeatsEventDB instance;

    public static synchronized FlashSeatsEventDB getInstance() {
        if (instance == null) {
            instance = new FlashSeatsEventDB();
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
