package com.belrelia.sdk.core.api.user.geography

import com.belrelia.sdk.core.api.optBoolean
import com.belrelia.sdk.core.models.AXSCountry
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The Country endpoint returns entries like:
 *
 *         [
 *           {
 *             "CountryId": 840,
 *             "HasSubdivisions": true,
 *             "Name": "United States of America"
 *           },
 *           {
 *             "CountryId": 591,
 *             "HasSubdivisions": false,
 *             "Name": "Panama"
 *           },
 *           {
 *             "CountryId": 704,
 *             "HasSubdivisions": true,
 *             "Name": "Vietnam"
 *           },
 *           {
 *             "CountryId": 336,
 *             "HasSubdivisions": false,
 *             "Name": "Holy See (Vatican City State)"
 *           }
 *         ]
 */
class CountryDeserializer : JsonDeserializer<AXSCountry> {

    /**
     * Throws if CountryId or Name is absent, since indexing yields null and asInt or asString then
     * fails.
     */
    override fun deserialize(root: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): AXSCountry {
        val countryObj = root.asJsonObject
        val countryId = countryObj["CountryId"].asInt
        val name = countryObj["Name"].asString
        // A missing or null HasSubdivisions becomes false, so a country with unknown subdivisions
        // is treated as having none.
        val hasSubdivisions = countryObj.optBoolean("HasSubdivisions") ?: false

        // States are never filled here; the list is always empty and must be loaded separately.
        return AXSCountry(countryId, name, hasSubdivisions, emptyList())
    }

}
