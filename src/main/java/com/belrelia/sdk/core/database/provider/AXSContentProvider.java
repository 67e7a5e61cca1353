/*
 * Maps each content URI to a table by its last path segment, and passes query, insert, update and
 * delete to that table with the caller's projection and selection. setProviderAuthority must run
 * before the public URI fields are read, because they stay null until then. Every write notifies
 * observers of the URI it was given, and query registers its cursor on that URI, so a cursor read
 * from a table URI hears about later writes to that same URI.
 */
package com.belrelia.sdk.core.database.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belrelia.sdk.core.database.DatabaseHelper;
import com.belrelia.sdk.core.database.FlashSeatsEventDB;
import com.belrelia.sdk.core.database.FlashSeatsListingDB;
import com.belrelia.sdk.core.database.FlashSeatsOfferDB;
import com.belrelia.sdk.core.database.FlashSeatsOrderDB;
import com.belrelia.sdk.core.database.FlashSeatsTicketDB;

/**
 * Serves the FlashSeats tables of the local store, one content URI per table. The authority is
 * the host app's package name plus ".provider"; Settings sets it at start, and the host app
 * declares the provider under the same authority.
 */
@Deprecated
public class AXSContentProvider extends ContentProvider {

    /**
     * These are the segments that tableFor matches, and each public URI is the authority followed
     * by one of them, for example /orders.
     */
    private static final String PATH_ORDERS = "orders";
    private static final String PATH_EVENTS = "events";
    private static final String PATH_TICKETS = "tickets";
    private static final String PATH_LISTINGS = "listings";
    private static final String PATH_OFFERS = "offers";

    /**
     * Null until setProviderAuthority runs, and getType builds its MIME types from it.
     */
    private static String providerAuthority;

    /**
     * These fields are public and mutable, and each call to setProviderAuthority rebuilds them.
     */
    public static Uri FLASHSEATS_ORDER_URI;
    public static Uri FLASHSEATS_EVENTS_URI;
    public static Uri FLASHSEATS_TICKET_URI;
    public static Uri FLASHSEATS_LISTING_URI;
    public static Uri FLASHSEATS_OFFER_URI;

    /**
     * Created in onCreate, which the platform runs before the other overrides.
     */
    private DatabaseHelper databaseHelper;

    public static void setProviderAuthority(String authority) {
        providerAuthority = authority;
        Uri base = Uri.parse("content://" + authority);
        FLASHSEATS_ORDER_URI = Uri.withAppendedPath(base, PATH_ORDERS);
        FLASHSEATS_EVENTS_URI = Uri.withAppendedPath(base, PATH_EVENTS);
        FLASHSEATS_TICKET_URI = Uri.withAppendedPath(base, PATH_TICKETS);
        FLASHSEATS_LISTING_URI = Uri.withAppendedPath(base, PATH_LISTINGS);
        FLASHSEATS_OFFER_URI = Uri.withAppendedPath(base, PATH_OFFERS);
    }

    public static String getProviderAuthority() {
        return providerAuthority;
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Only the last segment counts, so orders/5, as returned by insert, has last segment 5 and
     * throws, while any prefix before orders is ignored.
     */
    private static String tableFor(Uri uri) {
        String path = uri.getLastPathSegment();
        if (PATH_ORDERS.equals(path)) {
            return FlashSeatsOrderDB.TABLE_NAME;
        } else if (PATH_EVENTS.equals(path)) {
            return FlashSeatsEventDB.TABLE_NAME;
        } else if (PATH_TICKETS.equals(path)) {
            return FlashSeatsTicketDB.TABLE_NAME;
        } else if (PATH_LISTINGS.equals(path)) {
            return FlashSeatsListingDB.TABLE_NAME;
        } else if (PATH_OFFERS.equals(path)) {
            return FlashSeatsOfferDB.TABLE_NAME;
        }
        // Unknown segments throw before any database access, so every override rejects them the
        // same way.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // groupBy and having are always null, and selection with its ? placeholders and
        // selectionArgs pass straight to SQLite.
        Cursor cursor = databaseHelper.getReadableDatabase()
                .query(tableFor(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to this URI so that the notifyChange calls in the write methods reach
        // it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every table reports a dir type; for example, tickets gives vnd.android.cursor.dir/vnd.
        // followed by the authority and .flashseats_ticket.
        return "vnd.android.cursor.dir/vnd." + providerAuthority + "." + tableFor(uri);
    }

    /**
     * A row whose key is already stored replaces it.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A -1 from insertWithOnConflict gives null; otherwise the row id is appended to uri,
        // which is listing_id for listings and the hidden rowid for the text-keyed tables.
        long id = databaseHelper.getDb()
                .insertWithOnConflict(tableFor(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Observers are notified even when the insert returned -1.
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /**
     * All rows are written in one transaction; rows whose key is already stored replace it.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Resolving the table first means an unknown URI throws before the transaction starts.
        String table = tableFor(uri);
        SQLiteDatabase db = databaseHelper.getDb();
        int count = 0;
        // If the loop throws, endTransaction runs without setTransactionSuccessful and rolls back
        // every row written so far.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // Null entries and rows the insert rejects with -1 are skipped and not counted;
                // for example, three values with one null return 2.
                if (value != null && db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // finally always ends the transaction, and it commits only if setTransactionSuccessful
            // was reached.
            db.endTransaction();
        }
        // Sends one notification for the whole batch, after the transaction ends.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table, and the count is the number of rows
        // SQLite removed.
        int count = databaseHelper.getDb().delete(tableFor(uri), selection, selectionArgs);
        // Notifies observers even when no rows were removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Follows the same selection rules as delete, so a null selection updates every row.
        int count = databaseHelper.getDb().update(tableFor(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
