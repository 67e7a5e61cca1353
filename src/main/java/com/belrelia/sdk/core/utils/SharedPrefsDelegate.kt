/*
 * Backs Kotlin delegated properties with SharedPreferences, where each delegate reads and writes
 * one key through a reader and writer lambda pair. When the read yields null, the property falls
 * back to a default provider. Companion factories build these lambdas for strings, ints, booleans
 * and objects stored as serialized strings, and the Gson variants route through ofObj. Reads and
 * writes lock on the prefs instance, and an optional in-memory cache holds the last value seen.
 */
package com.belrelia.sdk.core.utils

import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SharedPrefsDelegate<T>(
    private val prefs: SharedPreferences,
    private val key: String,
    private val reader: SharedPreferences.(key: String, default: T) -> T?,
    private val writer: SharedPreferences.Editor.(key: String, value: T) -> SharedPreferences.Editor,
    private val defaultProvider: () -> T,
    private val cache: Boolean = false
) : ReadWriteProperty<Any, T> {

    /**
     * Only consulted when cache is true; a stored null looks like "not loaded", so a null value is
     * reread from prefs on every get.
     */
    private var cached: T? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): T = synchronized(prefs) {
        // defaultProvider can run twice here: once to supply the reader's default argument, and
        // again if the reader still returns null.
        val value = (if (cache) cached else null)
            ?: reader(prefs, key, defaultProvider.invoke())
            ?: defaultProvider.invoke()
        if (cache) {
            cached = value
        }
        value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = synchronized(prefs) {
        if (cache) {
            cached = value
        }
        prefs.edit().also {
            // A null value removes the key, so the next read returns whatever defaultProvider
            // gives.
            if (value != null) {
                writer(it, key, value)
            } else {
                it.remove(key)
            }
        }.apply()
    }

    companion object {

        fun ofString(
            prefs: SharedPreferences, key: String, default: String, cache: Boolean = false
        ): SharedPrefsDelegate<String> {
            return SharedPrefsDelegate(
                prefs, key, SharedPreferences::getString, SharedPreferences.Editor::putString, { default }, cache
            )
        }

        fun ofInt(
            prefs: SharedPreferences, key: String, default: Int, cache: Boolean = false
        ): SharedPrefsDelegate<Int> {
            return SharedPrefsDelegate(
                prefs, key, SharedPreferences::getInt, SharedPreferences.Editor::putInt, { default }, cache
            )
        }

        fun ofBool(
            prefs: SharedPreferences, key: String, default: Boolean, cache: Boolean = false
        ): SharedPrefsDelegate<Boolean> {
            return SharedPrefsDelegate(
                prefs, key, SharedPreferences::getBoolean, SharedPreferences.Editor::putBoolean, { default }, cache
            )
        }

        fun <T> ofObj(
            prefs: SharedPreferences,
            key: String,
            serializer: (T) -> String, // e.g. { Gson().toJson(it) }
            deserializer: (String?) -> T, // e.g. { Gson().fromJson(it, SomeType::class.java) }
            defaultProvider: () -> T,
            cache: Boolean = false
        ): SharedPrefsDelegate<T> {
            // The reader ignores the passed default and hands the raw string, null when the key is
            // absent, to deserializer. The writer stores nothing for null, since setValue already
            // removes the key in that case.
            return SharedPrefsDelegate(
                prefs, key, { k, _ -> deserializer(getString(k, null)) }, { k, v ->
                    if (v != null) {
                        putString(k, serializer(v))
                    }
                    this
                }, defaultProvider, cache
            )
        }

        fun <T> ofGson(
            prefs: SharedPreferences,
            key: String,
            gson: Gson,
            type: Type,
            cache: Boolean = false
        ): SharedPrefsDelegate<T?> {
            // The named argument selects the overload that takes defaultProvider. A missing or
            // unparseable entry therefore reads back as null.
            return ofGson(prefs, key, gson, type, defaultProvider = { null }, cache)
        }

        fun <T> ofGson(
            prefs: SharedPreferences,
            key: String,
            gson: Gson,
            type: Type,
            defaultProvider: () -> T,
            cache: Boolean = false
        ): SharedPrefsDelegate<T> {
            return ofObj(prefs, key, { obj -> gson.toJson(obj) }, { json ->
                gson.fromJsonOrDefault(json, type, defaultProvider)
            }, defaultProvider, cache)
        }

        /**
         * T::class.java drops generic arguments, so a List<Foo> is parsed with a raw List class.
         * Parameterized types need the Type-based overload.
         */
        inline fun <reified T> ofGson(
            prefs: SharedPreferences, key: String, gson: Gson, cache: Boolean = false
        ): SharedPrefsDelegate<T?> {
            return ofGson<T?>(prefs, key, gson, { null }, cache)
        }

        inline fun <reified T> ofGson(
            prefs: SharedPreferences,
            key: String,
            gson: Gson,
            noinline defaultProvider: () -> T,
            cache: Boolean = false
        ): SharedPrefsDelegate<T> {
            return ofObj(prefs, key, { obj ->
                gson.toJson(obj)
            }, { json ->
                gson.fromJsonOrDefault(json, T::class.java, defaultProvider)
            }, defaultProvider, cache)
        }

        /**
         * Gson returns null for null json instead of throwing. A missing key therefore yields null
         * here, and getValue then substitutes the default. Any parse exception returns the default
         * directly.
         */
        fun <T> Gson.fromJsonOrDefault(
            json: String?, type: Type, defaultProvider: () -> T
        ): T {
            return try {
                fromJson(json, type)
            } catch (ex: Exception) {
                defaultProvider.invoke()
            }
        }

        /**
         * Same fallback as the Type overload, but typed by a Class object as used by the reified
         * factory.
         */
        fun <T> Gson.fromJsonOrDefault(
            json: String?, clazz: Class<T>, defaultProvider: () -> T
        ): T {
            return try {
                fromJson(json, clazz)
            } catch (ex: Exception) {
                defaultProvider.invoke()
            }
        }

    }
}
