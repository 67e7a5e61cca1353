/*
 * Shared id handling for stored entities. The nullable column holds the row id, while id exposes
 * it as non-null and throws when it is unset, so hasId is the way to test for an id without an
 * exception.
 */
package com.selrorel.core.model

import com.selrorel.core.model.entity.server.BaseServerDataEntity
import java.io.Serializable
import nl.qbusict.cupboard.annotation.Column

/**
 * Base of every entity stored through Cupboard: the row id is the "_id" column.
 */
open class BaseEntity : Serializable {

    @field:Column("_id")
    var idNullable: Long? = null

    var id: Long
        get() = idNullable ?: throw IllegalStateException("Entity ${javaClass.simpleName} has no id")
        set(value) {
            idNullable = value
        }

    val hasId: Boolean
        get() = idNullable != null

    constructor()

    constructor(id: Long?) {
        idNullable = id
    }

    constructor(serverEntity: BaseServerDataEntity) : this(serverEntity.id)

    /**
     * Equality and hash use only idNullable, so two entities with the same id match in sets and
     * maps, whatever their other fields or subclass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseEntity) return false
        return idNullable == other.idNullable
    }

    override fun hashCode(): Int = idNullable?.hashCode() ?: 0

    override fun toString(): String = "BaseEntity(id=$idNullable)"
}
