/*
 * A singleton that starts phone verification by SMS or by voice call through the SDK telesign
 * module, and reports the outcome to a listener. The request is chosen from the verification type
 * and run asynchronously. An error becomes a response model that holds the status code and a
 * one-element message array. isValidCode passes the code straight to the module.
 */
package com.belrelia.sdk.core.managers.flashseats.telesign;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.enums.flashseats.PhoneVerificationType;
import com.belrelia.sdk.core.events.flashseats.OnPhoneVerificationListener;
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;
import com.belrelia.sdk.core.networking.AXSApiError;
import com.belrelia.sdk.core.networking.AXSCall;
import com.belrelia.sdk.core.networking.AXSCallback;

import kotlin.Unit;

/**
 * DO NOT USE
 */
@Deprecated
public class TeleSignManager {
    private static TeleSignManager sharedInstance;

    private TeleSignManager() {}

    public static TeleSignManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TeleSignManager();
        }
        return sharedInstance;
    }

    public boolean isValidCode(int code) {
        return AXSSDK.getTelesign().isValidCode(code);
    }

    public void verifyCodeWithPhoneNumber(final String phone, final PhoneVerificationType type, final OnPhoneVerificationListener listener) {
        AXSCall<Unit, AXSApiError> request;
        // Only TextMessage selects SMS; every other type falls through to a voice call. A null
        // type throws here, before any request is made.
        switch(type) {
            case TextMessage:
                request = AXSSDK.getTelesign().validatePhoneThroughSms(phone);
                break;
            default:
                request = AXSSDK.getTelesign().validatePhoneThroughCall(phone);
                break;
        }

        // The listener is called in both callbacks without a null check, so callers must pass a
        // non-null listener.
        request.executeAsync(new AXSCallback<Unit, AXSApiError>() {
            @Override
            public void onError(final AXSApiError error, final int code) {
                listener.onPhoneVerificationFailure(new BaseResonseModel(){
                    {
                        this.errorCode = code;
                        this.errorMessages = new String[] { error.getMessage() };
                    }
                });
            }

            @Override
            public void onSuccess(Unit result, int successCode) {
                listener.onPhoneVerificationSucess();
            }
        });
    }
}
