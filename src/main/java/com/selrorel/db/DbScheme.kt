/*
 * Lists the entity classes kept on this device and uses that one list both to register them with
 * Cupboard and to empty them. A class added here is therefore created on upgrade and wiped by
 * clearPersonalData.
 */
package com.selrorel.db

import android.database.sqlite.SQLiteDatabase
import com.selrorel.core.db.DbHelper
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.contact_us.ContactUsCase
import com.selrorel.core.model.entity.db.contact_us.ContactUsMessage
import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_event.FameEventMedia
import com.selrorel.core.model.entity.db.fame_moment.MyMoment
import nl.qbusict.cupboard.Cupboard

/**
 * The tables of the local database: one per entity class registered here.
 */
object DbScheme {

    private val personalDataModels: List<Class<*>> = listOf(
        MyAccount::class.java,
        FameEvent::class.java,
        FameEventMedia::class.java,
        MyMoment::class.java,
        ContactUsCase::class.java,
        ContactUsMessage::class.java
    )

    fun registerModel(cupboard: Cupboard) {
        personalDataModels.forEach { model ->
            if (!cupboard.isRegisteredEntity(model)) {
                cupboard.register(model)
            }
        }
    }

    /**
     * Creates missing tables and adds missing columns; existing rows stay.
     */
    fun upgradeDb(cupboard: Cupboard, db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Cupboard works only on registered classes, so registerModel must have run on this
        // Cupboard first.
        cupboard.withDatabase(db).upgradeTables()
    }

    /**
     * Removes every row that belongs to the signed-in user.
     */
    fun clearPersonalData(dbHelper: DbHelper) {
        // Empties each listed table in turn through dbHelper.
        personalDataModels.forEach { model ->
            dbHelper.deleteAll(model)
        }
    }
}
