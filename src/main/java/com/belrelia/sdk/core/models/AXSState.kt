/*
 * Immutable value pairing an id and a name with a numeric country id.
 */
package com.belrelia.sdk.core.models

data class AXSState(val id: Int, val name: String, val countryId: Int)
