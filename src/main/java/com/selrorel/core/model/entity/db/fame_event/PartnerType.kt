/*
 * Maps filter type ids to partner kinds, and getTypeFromId returns null for an unmatched id such
 * as 3.
 */
package com.selrorel.core.model.entity.db.fame_event

enum class PartnerType(val filterTypeId: Int) {
    Team(1),
    League(2),
    ;

    companion object {
        fun getTypeFromId(id: Int) =
                values().lastOrNull { it.filterTypeId == id }
    }
}
