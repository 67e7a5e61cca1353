/*
 * Maps category ids 1 and 2 to enum values; any other id makes getCategoryById throw.
 */
package com.selrorel.core.model.entity.db.contact_us

enum class ContactUsCaseCategory(val id: Int) {
    MissingClip(1),
    GeneralInquiry(2);


    companion object {

        fun getCategoryById(id: Int): ContactUsCaseCategory = values().first { it.id == id }
    }
}
