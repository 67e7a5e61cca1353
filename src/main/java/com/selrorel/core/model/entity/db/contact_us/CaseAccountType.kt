/*
 * Maps numeric account-type ids to enum values; getTypeById throws NoSuchElementException for any
 * unmatched id.
 */
package com.selrorel.core.model.entity.db.contact_us

enum class CaseAccountType(val id: Int) {
    Agent(1),
    Own(2);

    companion object {

        fun getTypeById(id: Int): CaseAccountType = values().first { it.id == id }
    }
}
