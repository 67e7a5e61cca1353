/*
 * Defines the order table's name, its seven-column list and its create statement for
 * FlashSeatsTableDB to run on create and upgrade. getInstance lazily makes one shared object.
 */
package com.belrelia.sdk.core.database;

/**
 * The flashseats_order table of the FlashSeats local store.
 */
@Deprecated
public class FlashSeatsOrderDB extends FlashSeatsTableDB {

    public static final String TABLE_NAME = "flashseats_order";

    public static final String[] PROJECTION_ALL = {"order_id", "member_id", "mobile_id", "event_id", "region_id", "currency_code", "ticket_ids"};

    /**
     * order_id is a text key that replace-on-conflict inserts match on, and all of an order's
     * ticket ids sit in the single ticket_ids text column.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "order_id TEXT PRIMARY KEY, "
            + "member_id INTEGER, "
            + "mobile_id INTEGER, "
            + "event_id TEXT, "
            + "region_id TEXT, "
            + "currency_code TEXT, "
            + "ticket_ids TEXT"
            + ")";

    private static FlashSeatsOrderDB instance;

    public FlashSeatsOrderDB() {
        super(TABLE_NAME, CREATE_TABLE);
    }

    /**
     * synchronized, so concurrent first calls get the same object.
     */
    public static synchronized FlashSeatsOrderDB getInstance() {
        if (instance == null) {
            instance = new FlashSeatsOrderDB();
        }
        return instance;
    }
}
