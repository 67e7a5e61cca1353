/*
 * Opens the app's SQLite database through Cupboard, creating all registered tables on a fresh
 * install and passing version migrations to DbScheme.upgradeDb.
 */
package com.selrorel.core.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.selrorel.core.di.ForApplication
import com.selrorel.core.statics.AppConstants
import com.selrorel.db.DbScheme

import javax.inject.Inject

import nl.qbusict.cupboard.Cupboard

/**
 * The 33 passed to SQLiteOpenHelper is the schema version; raising it makes Android call onUpgrade
 * with the old and new numbers.
 */
class SQLiteDatabaseHelper @Inject constructor(@ForApplication context: Context,
                                                        private val cupboard: Cupboard)
    : SQLiteOpenHelper(context, AppConstants.DATABASE_NAME, null, 33) {

    override fun onCreate(db: SQLiteDatabase) {
        cupboard.withDatabase(db).createTables()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DbScheme.upgradeDb(cupboard, db, oldVersion, newVersion)
    }
}
