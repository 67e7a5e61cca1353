/*
 * Reports an offer purchase; success and failure both receive the base response with its status
 * and messages.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;

public interface OnBuyOfferListener {

    void onBuyOfferSuccess(BaseResonseModel response);

    void onBuyOfferFailed(BaseResonseModel response);
}
