/*
 * Reports adding a card; both outcomes get the base response, whose status code and error messages
 * tell them apart.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;

public interface OnAddCrediCardListener {

    void onAddCrediCardSuccess(BaseResonseModel response);

    void onAddCrediCardFailed(BaseResonseModel response);
}
