/*
 * Delivers seller fee details; success and failure both receive a SellerFeesResponse.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.SellerFeesResponse;

public interface OnTicketSellerFeesListener {

    void onTicketSellerFeesDetailsReceived(SellerFeesResponse response);

    void onTicketSellerFeesDetailsFailed(SellerFeesResponse response);
}
