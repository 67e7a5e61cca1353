// Stands in for the Presence sign-in SDK's TokenManager (not served): the access token of each signed-in backend,
// kept in the app's shared preferences.
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenManager {
    private static final String PREFS = "presence_sdk_tokens";
    private static volatile TokenManager instance;
    private final SharedPreferences preferences;

    private TokenManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static TokenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager(context);
                }
            }
        }
        return instance;
    }

    public String getAccessToken(TMLoginApi.BackendName backendName) {
        return preferences.getString(backendName.name(), null);
    }

    /** Stores the backend's token; null removes it. */
    public void setAccessToken(TMLoginApi.BackendName backendName, String token) {
        preferences.edit().putString(backendName.name(), token).apply();
    }

}
