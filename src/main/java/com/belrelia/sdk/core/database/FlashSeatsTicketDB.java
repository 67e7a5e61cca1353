/*
 * Defines the ticket table's name, its eighteen-column list and its create statement for
 * FlashSeatsTableDB to run on create and upgrade. getInstance lazily makes one shared object.
 */
package com.belrelia.sdk.core.database;

/**
 * The flashseats_ticket table of the FlashSeats local store.
 */
@Deprecated
public class FlashSeatsTicketDB extends FlashSeatsTableDB {

    public static final String TABLE_NAME = "flashseats_ticket";

    /**
     * Holds all eighteen columns in create order, and it must change together with CREATE_TABLE.
     */
    public static final String[] PROJECTION_ALL = {"ticket_id", "listing_id", "can_sell", "can_transfer", "seat_row", "seat_seat", "seat_section", "external_seat_info", "forwarded_date", "forwarded_email", "forwarded_first_name", "forwarded_last_name", "forwarded_message", "action_id", "state", "min_price", "max_price", "price_code_description"};

    /**
     * ticket_id is the text key that replace-on-conflict inserts match on. listing_id refers to a
     * listing row only by value, with no foreign key. can_sell and can_transfer are INTEGER
     * because SQLite has no boolean type. The forwarded recipient's details are stored inline on
     * the ticket.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "ticket_id TEXT PRIMARY KEY, "
            + "listing_id INTEGER, "
            + "can_sell INTEGER, "
            + "can_transfer INTEGER, "
            + "seat_row TEXT, "
            + "seat_seat TEXT, "
            + "seat_section TEXT, "
            + "external_seat_info TEXT, "
            + "forwarded_date INTEGER, "
            + "forwarded_email TEXT, "
            + "forwarded_first_name TEXT, "
            + "forwarded_last_name TEXT, "
            + "forwarded_message TEXT, "
            + "action_id INTEGER, "
            + "state INTEGER, "
            + "min_price REAL, "
            + "max_price REAL, "
            + "price_code_description TEXT"
            + ")";

    private static FlashSeatsTicketDB instance;

    public FlashSeatsTicketDB() {
        super(TABLE_NAME, CREATE_TABLE);
    }

    /**
     * synchronized, so concurrent first calls share one instance.
     */
    public static synchronized FlashSeatsTicketDB getInstance() {
        if (instance == null) {
            instance = new FlashSeatsTicketDB();
        }
        return instance;
    }
}
