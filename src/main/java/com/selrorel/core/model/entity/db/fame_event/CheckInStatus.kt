/*
 * Maps status ids 0 to 2 to enum values; unknown ids give null rather than throwing.
 */
package com.selrorel.core.model.entity.db.fame_event

enum class CheckInStatus(val id: Int) {
    NoStatus(0), DoNotDisturb(1), CheckedIn(2);

    companion object {

        fun getStatusFromId(id: Long): CheckInStatus? {
            return values().firstOrNull { it.id.toLong() == id }
        }
    }
}
