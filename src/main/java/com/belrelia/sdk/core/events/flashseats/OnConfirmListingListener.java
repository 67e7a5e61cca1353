/*
 * Reports a listing confirmation; both outcomes get the OfferListings response.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.OfferListings;

public interface OnConfirmListingListener {

    void onConfirmListingSuccess(OfferListings listings);

    void onConfirmListingFailed(OfferListings listings);
}
