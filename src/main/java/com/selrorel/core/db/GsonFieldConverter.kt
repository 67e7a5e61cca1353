/*
 * Persists a field of type T as JSON text in one TEXT column, writing with Gson.toJson and reading
 * back through the stored Type.
 */
package com.selrorel.core.db

import android.content.ContentValues
import android.database.Cursor

import com.google.gson.Gson

import java.lang.reflect.Type

import nl.qbusict.cupboard.convert.EntityConverter
import nl.qbusict.cupboard.convert.FieldConverter

class GsonFieldConverter<T>(private val gson: Gson, private val type: Type) : FieldConverter<T> {
    override fun fromCursorValue(cursor: Cursor, columnIndex: Int): T {
        // Gson returns null for a null column value.
        val value = cursor.getString(columnIndex)
        return gson.fromJson(value, type)
    }

    override fun toContentValue(value: T, key: String, values: ContentValues) {
        values.put(key, gson.toJson(value))
    }

    override fun getColumnType(): EntityConverter.ColumnType = EntityConverter.ColumnType.TEXT
}
