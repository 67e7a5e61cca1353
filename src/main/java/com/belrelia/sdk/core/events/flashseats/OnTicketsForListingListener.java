/*
 * Success gets a single OfferList; failure gets the base response with its status and messages.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.OfferList;
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;

public interface OnTicketsForListingListener {

    void onTicketsForListingReceived(OfferList offerList);

    void onTicketsForListingFailure(BaseResonseModel response);
}
