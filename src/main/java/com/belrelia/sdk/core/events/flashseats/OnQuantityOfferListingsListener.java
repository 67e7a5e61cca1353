/*
 * Success gets a list of OfferList; failure gets the base response with its status and messages.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.OfferList;
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;

import java.util.List;

public interface OnQuantityOfferListingsListener {

    void onQuantityOfferListingSuccess(List<OfferList> offerList);

    void onQuantityOfferListingFailed(BaseResonseModel response);
}
