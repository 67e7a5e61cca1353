/*
 * Lets Gson decode a top-level JSON array straight into card objects.
 */
package com.belrelia.sdk.core.api.user.bank

import com.belrelia.sdk.core.models.AXSCreditCard

class GetCreditCardsResponse : ArrayList<AXSCreditCard>()
