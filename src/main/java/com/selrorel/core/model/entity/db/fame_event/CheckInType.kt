/*
 * Maps type ids 1 and 2 to enum values and returns null for unknown ids; callers cannot read the
 * id back.
 */
package com.selrorel.core.model.entity.db.fame_event

enum class CheckInType(private val id: Long) {
    Manual(1), Automatic(2);

    companion object {

        fun getTypeFromId(id: Long): CheckInType? {
            return CheckInType.values().firstOrNull { it.id == id }
        }
    }
}
