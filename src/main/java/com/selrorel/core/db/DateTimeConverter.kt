/*
 * Cupboard field converter that saves Joda DateTime values as INTEGER epoch milliseconds and reads
 * them back; null stays SQL NULL in both directions.
 */
package com.selrorel.core.db

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import javax.inject.Inject
import nl.qbusict.cupboard.convert.EntityConverter
import nl.qbusict.cupboard.convert.FieldConverter
import org.joda.time.DateTime

/**
 * Stores DateTime fields as epoch milliseconds, so date selections such as
 * FameEvent.dateSearchSelection can compare them with numbers.
 */
class DateTimeConverter @Inject constructor(private val gson: Gson) : FieldConverter<DateTime> {

    /**
     * The long is read into the default time zone, so the stored instant comes back but its
     * original zone does not.
     */
    override fun fromCursorValue(cursor: Cursor, columnIndex: Int): DateTime? =
        if (cursor.isNull(columnIndex)) null else DateTime(cursor.getLong(columnIndex))

    override fun toContentValue(value: DateTime?, key: String, values: ContentValues) {
        if (value == null) {
            values.putNull(key)
        } else {
            values.put(key, value.millis)
        }
    }

    override fun getColumnType(): EntityConverter.ColumnType = EntityConverter.ColumnType.INTEGER
}
