/*
 * Defines the listing table's name, its column list and its create statement, and passes the name
 * and statement to FlashSeatsTableDB to run on create and upgrade. getInstance lazily makes one
 * shared object.
 */
package com.belrelia.sdk.core.database;

/**
 * The flashseats_listing table of the FlashSeats local store.
 */
@Deprecated
public class FlashSeatsListingDB extends FlashSeatsTableDB {

    public static final String TABLE_NAME = "flashseats_listing";

    /**
     * Holds all fourteen columns in create order, and it must stay in step with CREATE_TABLE.
     */
    public static final String[] PROJECTION_ALL = {"listing_id", "admission_tax", "connection_fee", "expiration_date", "fee_Wavied", "price_per_ticket", "quantity", "sales_tax_on_fee", "seller_notes", "expiration_format", "split_foramt", "purchase_price", "total_price", "created_date"};

    /**
     * listing_id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid; inserting listing_id
     * 42 through the provider returns a URI ending in 42.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "listing_id INTEGER PRIMARY KEY, "
            + "admission_tax REAL, "
            + "connection_fee TEXT, "
            + "expiration_date INTEGER, "
            + "fee_Wavied INTEGER, "
            + "price_per_ticket REAL, "
            + "quantity REAL, "
            + "sales_tax_on_fee REAL, "
            + "seller_notes TEXT, "
            + "expiration_format INTEGER, "
            + "split_foramt INTEGER, "
            + "purchase_price REAL, "
            + "total_price REAL, "
            + "created_date INTEGER"
            + ")";

    private static FlashSeatsListingDB instance;

    public FlashSeatsListingDB() {
        super(TABLE_NAME, CREATE_TABLE);
    }

    /**
     * synchronized, so concurrent first calls share a single instance.
     */
    public static synchronized FlashSeatsListingDB getInstance() {
        if (instance == null) {
            instance = new FlashSeatsListingDB();
        }
        return instance;
    }
}
