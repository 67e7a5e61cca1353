/*
 * Gson model of one partner entry. ExternalPartner wraps the entries in a list that starts empty
 * rather than null.
 */
package com.belrelia.sdk.core.performers.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist's id at an external partner (streaming service...). The JSON may key the entries by
 * partner id; ArraysTypeAdapterFactory fills partnerId from the key then.
 */
public class ExternalPartnerInfo {

    /**
     * A primitive int, so a missing partnerId reads as 0; categoryId behaves the same.
     */
    @SerializedName("partnerId")
    public int partnerId;

    @SerializedName("categoryId")
    public int categoryId;

    @SerializedName("externalId")
    public String externalId;

    @SerializedName("url")
    public String url;

    public static class ExternalPartner {
        /**
         * An instance created in code starts with an empty list and can be iterated without a null
         * check.
         */
        public List<ExternalPartnerInfo> partners = new ArrayList<>();
    }
}
