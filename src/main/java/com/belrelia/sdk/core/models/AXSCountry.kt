/*
 * Country with its list of states, and a hasSubDivisions flag stored apart from that list.
 */
package com.belrelia.sdk.core.models

data class AXSCountry(
    val id:Int,
    val name:String,
    val hasSubDivisions:Boolean,
    val states:List<AXSState>
)
