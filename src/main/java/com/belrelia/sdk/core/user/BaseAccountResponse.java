/*
 * Base for account responses: Gson reads the success flag here, and subclasses supply the data
 * object that error messages and the status code are read from. These give null and 0 when the
 * data is absent.
 */
package com.belrelia.sdk.core.user;

import com.google.gson.annotations.SerializedName;

public abstract class BaseAccountResponse {

    @SerializedName("success")
    private boolean isSuccess;

    protected abstract BaseAccountResponseData getData();

    public boolean isSuccess() {
        return isSuccess;
    }

    public String[] getErrorMessages() {
        if(getData() != null) {
            return getData().getErrorMessages();
        }
        return null;
    }

    public int getStatusCode() {
        if(getData() != null) {
            return getData().getStatusCode();
        }
        return  0;
    }
}
