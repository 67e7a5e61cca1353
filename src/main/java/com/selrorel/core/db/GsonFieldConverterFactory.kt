/*
 * Tells Cupboard which fields to store as JSON. BaseEntity subclasses and parameterized
 * collections get a GsonFieldConverter, and any other type gets null, meaning this factory
 * supplies no converter.
 */
package com.selrorel.core.db

import com.selrorel.core.model.BaseEntity
import com.google.gson.Gson

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.convert.FieldConverter
import nl.qbusict.cupboard.convert.FieldConverterFactory

class GsonFieldConverterFactory<T>(private val gson: Gson) : FieldConverterFactory {
    override fun create(cupboard: Cupboard, type: Type): FieldConverter<*>? = when {
        type is Class<*> && BaseEntity::class.java.isAssignableFrom(type) ->
            GsonFieldConverter<T>(gson, type)
        // Passing the full generic type lets Gson rebuild element types, such as List<Foo>,
        // instead of raw maps.
        type is ParameterizedType && Collection::class.java.isAssignableFrom(type.rawType as Class<*>) ->
            GsonFieldConverter<T>(gson, type)
        else ->
            null
    }
}
