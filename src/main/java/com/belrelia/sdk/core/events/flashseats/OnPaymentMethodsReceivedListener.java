/*
 * Success gets the settlement methods taken out of PaymentSettlementMethodsResponse; failure gets
 * only the base response with its status and messages.
 */
package com.belrelia.sdk.core.events.flashseats;

import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;
import com.belrelia.sdk.core.models.flashseats.PaymentSettlementMethodsResponse;

import java.util.List;

public interface OnPaymentMethodsReceivedListener {

    void onPaymentMethodsReceivedSucess(List<PaymentSettlementMethodsResponse.SettlementMethod> settlementMethods);

    void onPaymentMethodsReceivedFailure(BaseResonseModel response);
}
