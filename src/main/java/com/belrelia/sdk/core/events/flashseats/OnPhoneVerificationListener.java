/*
 * Success carries no data; failure gets the base response with its status and messages.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;

public interface OnPhoneVerificationListener {

    void onPhoneVerificationSucess();

    void onPhoneVerificationFailure(BaseResonseModel response);
}
