/*
 * Wraps a client configuration response whose configs field carries a nested JSON document as a
 * string, and reads values out of that string on demand. The site skin id comes from the
 * flashSeats object via Gson, while the two feature flags are read via org.json and default to
 * enabled.
 */
package com.belrelia.sdk.core.models.flashseats;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConfigsResponse extends BaseResonseModel {

    @SerializedName("client_name")
    public String client_name;

    @SerializedName("secret")
    public String secret;

    @SerializedName("random_id")
    public String random_id;

    @SerializedName("redirect_uris")
    public ArrayList<String> redirect_uris;

    @SerializedName("configs")
    public String configs;

    public String getSiteConfigId() {
        if (configs != null) {
            Gson gson = new Gson();
            // Gson parses JSON numbers in an untyped map as Double, so an id of 1234 arrives as
            // 1234.0.
            Map<String, Object> retMap = gson.fromJson(configs, Map.class);
            if (retMap != null) {
                Map<String, Object> fsObj = (Map<String, Object>) retMap.get("flashSeats");
                if (fsObj != null) {
                    Object scId = fsObj.get("siteSkinId");
                    // BigDecimal avoids the exponent form, so 1.2345678E7 becomes "12345678". The
                    // split then keeps only the part before any dot, so "1234.0" yields "1234".
                    if (scId instanceof Double && !((Double) scId).isNaN() && !((Double) scId).isInfinite()) {
                        scId = BigDecimal.valueOf((Double) scId).toPlainString();
                    }
                    return String.valueOf(scId).split("\\.")[0];
                }
            }
        }

        return null;
    }

    public boolean isFlashSeatsEnabled(){
        return getConfigJson().optBoolean("isFlashSeatsEnabled", true);
    }

    public boolean isAxsEnabled(){
        return getConfigJson().optBoolean("isAxsEnabled", true);
    }

    /**
     * Returns an empty object when configs is null or cannot be parsed, which makes both flag
     * getters fall back to true.
     */
    private JSONObject getConfigJson(){
        JSONObject configJson = new JSONObject();
        try {
            if(configs!=null) {
                configJson = new JSONObject(configs);
            }
        } catch (JSONException e) {
            Log.e("ClientConfigsResponse", "Failed to parse config:", e);
        }
        return configJson;
    }
}
