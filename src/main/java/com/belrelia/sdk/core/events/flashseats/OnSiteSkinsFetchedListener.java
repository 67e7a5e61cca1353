/*
 * Unlike the other listeners here, failure is reported as a Throwable, not as a response model.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.SiteSkin;

import java.util.List;

public interface OnSiteSkinsFetchedListener {

    void onSiteSkinsSuccess(List<SiteSkin> siteSkins);

    void onError(Throwable error);
}
