/*
 * Request body sending only the parental consent text under "ParentalConsentText".
 */
package com.selrorel.core.model.entity.server.profile

import com.google.gson.annotations.SerializedName

class ProfileParentalConsentData(@field:SerializedName("ParentalConsentText") private val parentalConsentText: String)
