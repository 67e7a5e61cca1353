/*
 * Success hands back the retracted listing; failure gets the base response with its status and
 * messages.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.AXSOfferListing;
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;

public interface OnListingRetractListener {

    void onListingRetractSuccess(AXSOfferListing listing);

    void onListingRetractFailed(BaseResonseModel response);
}
