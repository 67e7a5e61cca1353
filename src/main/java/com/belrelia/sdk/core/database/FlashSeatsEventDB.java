/*
 * Defines the event table's name, its full column list and its create statement, and hands the
 * name and statement to FlashSeatsTableDB, which runs them on create and upgrade. getInstance
 * gives one shared object, created on the first call.
 */
package com.belrelia.sdk.core.database;

/**
 * The flashseats_event table of the FlashSeats local store.
 */
@Deprecated
public class FlashSeatsEventDB extends FlashSeatsTableDB {

    public static final String TABLE_NAME = "flashseats_event";

    /**
     * Lists all eleven columns in create order, so a column added to CREATE_TABLE belongs here
     * too.
     */
    public static final String[] PROJECTION_ALL = {"event_id", "name", "local_start_date", "start_date", "timezone", "vanue_name", "city", "state", "event_owner_id", "event_categories", "is_date_only"};

    /**
     * event_id is a text primary key, and the provider's replace-on-conflict inserts match rows on
     * it.
     */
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

    public FlashSeatsEventDB() {
        super(TABLE_NAME, CREATE_TABLE);
    }

    /**
     * synchronized, so two threads making the first call at the same time still get the same
     * object.
     */
    public static synchronized FlashSeatsEventDB getInstance() {
        if (instance == null) {
            instance = new FlashSeatsEventDB();
        }
        return instance;
    }
}
