package com.belrelia.sdk.core.utils

import com.google.gson.Gson
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegate that saves and retrieves read-write property from Json file using Gson.
 * @param gson
 * @param type [Type] to deserialize from Json
 * @param file [File] to save property. If [file] doesn't exist it will be created automatically.
 * @param defaultValue [defaultValue] that will be returned in case when error occur (e.g. [file] was deleted).
 * @param cache if true the property's value will be cached in memory.
 */
class GsonFileDelegate<T>(
    private val gson: Gson,
    private val type: Type,
    private val file: File,
    private val defaultValue: T? = null,
    private val cache: Boolean = false,
) : ReadWriteProperty<Any, T?> {
    private var cached: T? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): T? =
        if (cache && cached != null) {
            cached
        } else {
            // The lock only serializes callers that share this same File instance.
            synchronized(file) {
                try {
                    FileReader(file).use { gson.fromJson<T>(it, type) }
                } catch (e: Exception) {
                    // A missing or malformed file yields defaultValue, which is then cached when
                    // cache is on and it is non-null.
                    defaultValue
                }
            }
        }.also { if (cache && it != null) cached = it }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        // The cache is set before the write, and a failed write clears it so the next read goes to
        // the file.
        if (cache) cached = value

        try {
            synchronized(file) {
                file.parentFile.mkdirs()
                FileWriter(file).use {
                    gson.toJson(value, it)
                }
            }
        } catch (e: Exception) {
            cached = null
        }
    }
}
