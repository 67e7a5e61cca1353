/*
 * Gson sets id from the JSON "id" key, and it stays null when the answer has none.
 */
package com.belrelia.sdk.core.entities.network.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The Graph API answer to a "fields=id" request: the user's Facebook id.
 */
public class FacebookUserIdResponse {

    @SerializedName("id")
    public String id;
}
