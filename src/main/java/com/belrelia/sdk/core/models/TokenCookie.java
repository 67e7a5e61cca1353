/*
 * Gson model of the cookie content, with the name and the tokens nested in two static classes.
 */
package com.belrelia.sdk.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Content of the axsid_user cookie shared with the ticketing web pages: the user's name, email and
 * OAuth tokens.
 */
public class TokenCookie extends BaseModel {

    /**
     * A primitive int, so it is 0 when the key is missing.
     */
    @SerializedName("axsClientID")
    public int axsClientID;

    @SerializedName("type")
    public String type;

    @SerializedName("email")
    public String email;

    /**
     * Created empty, so name and oauth are never null on a new cookie. Gson keeps them when the
     * key is missing but sets null for an explicit JSON null.
     */
    @SerializedName("name")
    public Name name = new Name();

    @SerializedName("oauth")
    public OAuth oauth = new OAuth();

    public static class Name {
        @SerializedName("firstName")
        public String firstName;

        @SerializedName("lastName")
        public String lastName;
    }

    public static class OAuth {
        @SerializedName("access_token")
        public String accessToken;

        @SerializedName("refresh_token")
        public String refreshToken;
    }
}
