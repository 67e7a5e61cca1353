/*
 * Holds a country's display name, dialing code and emoji text.
 */
package com.selrorel.core.model.entity.country

class Country(
        val name: String?,
        val phoneCode: String,
        val emojiText: String,
)
