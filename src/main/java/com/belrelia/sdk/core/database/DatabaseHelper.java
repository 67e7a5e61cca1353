/*
 * Opens the SQLite database named axs_sdk_db and hands table creation and upgrades to five table
 * singletons, for orders, events, tickets, listings and offers. Each one receives the same
 * database handle, in the same fixed order.
 */
package com.belrelia.sdk.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@Deprecated
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "axs_sdk_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, with its
     * stored version passed as oldVersion.
     */
    private static final int DATABASE_VERSION = 24;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        FlashSeatsOrderDB.getInstance().onCreate(db);
        FlashSeatsEventDB.getInstance().onCreate(db);
        FlashSeatsTicketDB.getInstance().onCreate(db);
        FlashSeatsListingDB.getInstance().onCreate(db);
        FlashSeatsOfferDB.getInstance().onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        FlashSeatsOrderDB.getInstance().onUpgrade(db, oldVersion, newVersion);
        FlashSeatsEventDB.getInstance().onUpgrade(db, oldVersion, newVersion);
        FlashSeatsTicketDB.getInstance().onUpgrade(db, oldVersion, newVersion);
        FlashSeatsListingDB.getInstance().onUpgrade(db, oldVersion, newVersion);
        FlashSeatsOfferDB.getInstance().onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Each call goes through getWritableDatabase, which on first open runs onCreate or onUpgrade
     * before returning.
     */
    public SQLiteDatabase getDb() {
        return this.getWritableDatabase();
    }
}
