/*
 * Delivers buyer fees; the failure also gets a BuyerFeeResponse, which carries the base status
 * code and error messages.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.BuyerFeeResponse;

public interface OnBuyerFeesReceivedListener {

    void onBuyerFeesReceivedSuccess(BuyerFeeResponse response);

    void onBuyerFeesReceivedFailed(BuyerFeeResponse response);
}
