/*
 * Base of the legacy response models. It does not extend BaseModel, so it carries its own toJson
 * over the same shared Gson instance.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.belrelia.sdk.core.managers.ResourceManager;
import com.google.gson.annotations.SerializedName;

/**
 * Common part of the FlashSeats responses: the status code and the error messages the server
 * sends with a failure.
 */
@Deprecated
public class BaseResonseModel {

    /**
     * StatusCode is read into errorCode; as a primitive int it is 0 when the key is missing.
     */
    @SerializedName("StatusCode")
    public int errorCode;

    /**
     * Null when the response sends no ErrorMessages.
     */
    @SerializedName("ErrorMessages")
    public String[] errorMessages;

    public BaseResonseModel() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String[] getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(String[] errorMessages) {
        this.errorMessages = errorMessages;
    }

    public String toJson() {
        return ResourceManager.getInstance().getGsonInstance().toJson(this);
    }
}
