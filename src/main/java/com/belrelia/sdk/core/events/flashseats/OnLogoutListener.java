/*
 * Has a success callback only, so no failure is reported through this listener.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.LogoutResponse;

public interface OnLogoutListener {

    void onLogoutSuccess(LogoutResponse response);
}
