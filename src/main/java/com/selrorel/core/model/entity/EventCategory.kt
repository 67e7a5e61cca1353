/*
 * Category value whose equality, hash and text use only name, overriding the id-based rules
 * inherited from BaseEntity.
 */
package com.selrorel.core.model.entity

import com.selrorel.core.model.BaseEntity
import com.google.gson.annotations.SerializedName

/**
 * Category of a fame event. Stored inside the event row as JSON (it is a BaseEntity, so the Gson
 * field converter takes it).
 */
class EventCategory : BaseEntity() {

    @SerializedName("Name")
    var name: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventCategory) return false
        return name == other.name
    }

    /**
     * Two categories with null names are equal, and a null name hashes to 0.
     */
    override fun hashCode(): Int = name?.hashCode() ?: 0

    override fun toString(): String = "EventCategory(name=$name)"
}
