/*
 * Each table subclass passes its name and create statement to this base, and the code that holds
 * the SQLiteDatabase calls onCreate and onUpgrade on each table.
 */
package com.belrelia.sdk.core.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the FlashSeats local store: creates it and, on an upgrade, drops it and builds it
 * again.
 */
@Deprecated
abstract class FlashSeatsTableDB {

    private final String tableName;

    private final String createTable;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    FlashSeatsTableDB(String tableName, String createTable) {
        this.tableName = tableName;
        this.createTable = createTable;
    }

    /**
     * The subclasses' statements use IF NOT EXISTS, so a repeated call leaves an existing table
     * alone.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable);
    }

    /**
     * The table only caches server data, so an upgrade drops it and builds it again.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored, so every version change loses the table's rows.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }
}
