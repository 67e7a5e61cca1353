/*
 * Plain holder for nullable country fields; only the name can be reassigned.
 */
package com.selrorel.core.model.entity.server.country

class CountryResult(
        var name: String?,
        val code: String?,
        val phoneCode: String?,
        val flag: String?) {
}
