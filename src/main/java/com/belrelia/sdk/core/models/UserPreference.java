/*
 * Holds the signed-in user's profile and preference flags as one process-wide shared instance,
 * mirrored as a JSON string in the SDK's SharedPreferences. getInstance restores that instance
 * from storage on first use, or creates an empty one when nothing is saved. fetchUserPreferences
 * and updateUserPreferences call the user profile API asynchronously; on a non-null response they
 * replace the shared instance and persist it. savePreference does the same for an object built
 * locally. clearPreference and invalidate both drop the in-memory copy, but only clearPreference
 * also erases the stored copy. A barcode token and the email of the last launched user are kept
 * under separate keys in the same store.
 */
package com.belrelia.sdk.core.models;

import android.content.SharedPreferences;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.Callback;
import com.belrelia.sdk.core.R;
import com.belrelia.sdk.core.Settings;
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError;
import com.belrelia.sdk.core.entities.network.responses.AdditionalAttribute;
import com.belrelia.sdk.core.managers.ResourceManager;
import com.belrelia.sdk.core.networking.AXSCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Object representation of the user data.
 */
public class UserPreference extends BaseModel {

    /**
     * Gson reads and writes the annotated fields under their SerializedName keys, and the
     * unannotated fields under their own field names.
     */
    @SerializedName("terms_conditions")
    private String terms;

    @SerializedName("privacy_policy")
    private String privacyPolicy;

    private String id;

    @SerializedName("axs_newsletter_alert_active")
    private Boolean isAXSNewsletterAlertActive;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("event_performer_alert_active")
    private Boolean isEventPerformerAlertActive;

    private List<Communication> communications;

    @SerializedName("marketing_consent")
    private Boolean isConsent;

    private List<Device> devices;

    private String email;

    /**
     * Starts as an empty list, so objects built through the constructor return a non-null list
     * from the getter.
     */
    private List<AdditionalAttribute> additionalUserAttributes = new ArrayList<>();

    private Boolean isTrackingCurrentLocation;

    @SerializedName("venue_alert_active")
    private Boolean isVenueAlertActive;

    private Location location;

    private Social social;

    @SerializedName("first_name")
    private String firstName;

    private Boolean isSpecialOffersAlertActive;

    private String phone;

    private boolean isNative;

    public List<AdditionalAttribute> getAdditionalUserAttributes() {return additionalUserAttributes;}

    public Social getSocial() {
        return social;
    }

    public void setSocial(Social social) {
        this.social = social;
    }

    public boolean isNative() {
        return isNative;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    /**
     * Builds the shared instance on first use by parsing the JSON saved under
     * USER_PREFERENCES_KEY; a fresh empty object is used only when nothing is stored. After
     * invalidate, the next call restores from storage; after clearPreference, it yields an empty
     * object.
     */
    public static UserPreference getInstance() {
        if (sharedInstance == null) {
            UserPreference savedPreferences = getSavedUserPreference();
            if (savedPreferences != null) {
                sharedInstance = savedPreferences;
            } else {
                sharedInstance = new UserPreference();
            }
        }
        return sharedInstance;
    }

    /**
     * A null name is turned into an empty string, so callers can display or concatenate it without
     * a null check; getEmail and getPhone give no such guarantee.
     */
    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return id;
    }

    public void setUserId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Boolean getIsVenueAlertActive() {
        return isVenueAlertActive;
    }

    public void setIsVenueAlertActive(Boolean venueAlertActive) {
        isVenueAlertActive = venueAlertActive;
    }

    public Boolean getIsEventPerformerAlertActive() {
        return isEventPerformerAlertActive;
    }

    public void setIsEventPerformerAlertActive(Boolean eventPerformerAlertActive) {
        isEventPerformerAlertActive = eventPerformerAlertActive;
    }

    public Boolean getIsAXSNewsletterAlertActive() {
        return isAXSNewsletterAlertActive;
    }

    public void setIsAXSNewsletterAlertActive(Boolean AXSNewsletterAlertActive) {
        isAXSNewsletterAlertActive = AXSNewsletterAlertActive;
    }

    public Boolean getIsSpecialOffersAlertActive() {
        return isSpecialOffersAlertActive;
    }

    public void setIsSpecialOffersAlertActive(Boolean specialOffersAlertActive) {
        isSpecialOffersAlertActive = specialOffersAlertActive;
    }

    public Boolean getIsTrackingCurrentLocation() {
        return isTrackingCurrentLocation;
    }

    public void setIsTrackingCurrentLocation(Boolean trackingCurrentLocation) {
        isTrackingCurrentLocation = trackingCurrentLocation;
    }

    public Location getLocation() {
        return location;
    }

    public List<Communication> getCommunications() {
        return communications;
    }

    /**
     * Key under which the email of the last user marked by setFirstLaunch is stored.
     */
    private static final String FIRST_LAUNCH_PROPERTY = "fl";

    /**
     * Checks whether it's the first launch of the application after login
     * (a new or a different user logged into the application).
     *
     * @return The flag whether it's the first launch of the application after login.
     */
    public Boolean isFirstLaunch() {
        // Returns true when the email stored under FIRST_LAUNCH_PROPERTY differs from the current
        // email. With nothing stored, the default "" is compared, so any non-empty email counts as
        // a first launch. A null email also yields true, because "" never equals null.
        SharedPreferences preferences = Settings.getInstance().getSharedPreferences();
        String name = preferences.getString(FIRST_LAUNCH_PROPERTY, "");
        return !name.equals(email);
    }

    public void setFirstLaunch() {
        // Records the current email, so isFirstLaunch returns false for this user until a
        // different email is loaded; apply updates the in-memory preferences at once and writes to
        // disk in the background.
        SharedPreferences.Editor editor = Settings.getInstance().getSharedPreferences().edit();
        editor.putString(FIRST_LAUNCH_PROPERTY, email);
        editor.apply();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Boolean isUserLoggedIn() {
        // All three must hold: a current token object, a non-null token string inside it, and a
        // user id on this profile. A token without a loaded profile therefore reads as logged out.
        return AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getAccessToken() != null
                && getUserId() != null;
    }

    /**
     * Updates the user preference from API.
     *
     * @param callback A callback with two methods: `onSuccess` (Called on success) and `onFailure` (Called on error).
     */
    public void fetchUserPreferences(final Callback callback) {
        // The reloaded profile arrives on the callback; every error is reported as the same
        // generic invalid-response message, and the API error and status code are dropped.
        AXSSDK.getUser().reloadUserProfile().executeAsync(new AXSCallback<UserPreference, AXSAuthorizationApiError>() {
            @Override
            public void onError(AXSAuthorizationApiError error, int statusCode) {
                callback.onFailure(new Exception(Settings.getInstance().getContext().getString(R.string.axs_error_invalid_response)));
            }

            @Override
            public void onSuccess(UserPreference response, int statusCode) {
                // The shared instance is replaced before the null check, so a null body also
                // discards the in-memory copy, and the next getInstance call falls back to the
                // stored JSON.
                sharedInstance = response;
                if (sharedInstance != null) {
                    // Persists the new profile, then copies the current token to a cookie when one
                    // exists; getInstance below simply returns the response just assigned.
                    saveUserPreferences();

                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        AccessToken.getCurrentAccessToken().saveTokenToCookie();
                    }

                    callback.onSuccess(UserPreference.getInstance());
                } else {
                    callback.onFailure(new Exception(Settings.getInstance().getContext().getString(R.string.axs_error_invalid_response)));
                }
            }
        });
    }

    /**
     * Sets up logged in user with new preferences.
     *
     * @param callback A callback with two methods: `onSuccess` (Called on success) and `onFailure` (Called on error).
     */
    public void updateUserPreferences(final Callback callback) {
        // Sends this object as the new profile, which need not be the shared instance; the
        // server's reply then becomes the shared instance.
        AXSSDK.getUser().saveUserProfile(this).executeAsync(new AXSCallback<UserPreference, AXSAuthorizationApiError>() {
            @Override
            public void onError(AXSAuthorizationApiError error, int statusCode) {
                callback.onFailure(new Exception(Settings.getInstance().getContext().getString(R.string.axs_error_invalid_response)));
            }

            @Override
            public void onSuccess(UserPreference response, int statusCode) {
                UserPreference.sharedInstance = response;
                if (UserPreference.sharedInstance != null) {
                    // A successful profile save also removes any saved barcode token before the
                    // new profile is written.
                    UserPreference.deleteBarcode();
                    saveUserPreferences();
                    callback.onSuccess(UserPreference.getInstance());
                } else {
                    callback.onFailure(new Exception(Settings.getInstance().getContext().getString(R.string.axs_error_invalid_response)));
                }
            }
        });
    }

    /**
     * Saves updated user preferences to shared preferences.
     *
     * @param preference New user preferences.
     */
    public void savePreference(UserPreference preference) {
        // Unlike the fetch and update calls, this needs no network: it installs the given object
        // and writes it out. A null argument leaves the instance null and skips the write, because
        // saveUserPreferences ignores a null instance.
        sharedInstance = preference;
        saveUserPreferences();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            AccessToken.getCurrentAccessToken().saveTokenToCookie();
        }
    }

    /**
     * Clears current user preferences. Deletes them from shared preferences.
     */
    public void clearPreference() {
        // The stored JSON is removed before the instance is nulled, so getInstance afterwards
        // finds nothing to restore and returns a new empty object.
        deleteUserPreferences();
        sharedInstance = null;
    }

    /**
     * Sets the shared user preference instance to null.
     */
    public void invalidate() {
        // Only the in-memory copy is dropped; the stored JSON stays, so the next getInstance call
        // rebuilds the same data from storage.
        sharedInstance = null;
    }

    /**
     * Saves user preferences to shared preferences.
     */
    public void saveUserPreferences() {
        // Always writes the shared instance, whichever object the method is called on; when it is
        // null nothing is written, and the previously stored JSON is kept.
        if (sharedInstance != null) {
            SharedPreferences.Editor editor = Settings.getInstance().getSharedPreferences().edit();
            editor.putString(USER_PREFERENCES_KEY, sharedInstance.toJson());
            editor.apply();
        }
    }

    /**
     * Deletes user preferences from shared preferences.
     */
    private void deleteUserPreferences() {
        SharedPreferences.Editor editor = Settings.getInstance().getSharedPreferences().edit();
        editor.remove(USER_PREFERENCES_KEY);
        editor.apply();
    }

    private static UserPreference getSavedUserPreference() {
        // A missing key gives null, and Gson's fromJson returns null for a null string, which
        // tells getInstance to create an empty object instead.
        String savedData = Settings.getInstance().getSharedPreferences().getString(USER_PREFERENCES_KEY, null);
        return ResourceManager.getInstance().getGsonInstance().fromJson(savedData, UserPreference.class);
    }

    /**
     * The barcode helpers all use BARCODE_TOKENT_KEY in the same SharedPreferences; this one
     * returns null when nothing is stored.
     */
    public static String getSavedBarCode() {
        return Settings.getInstance().getSharedPreferences().getString(BARCODE_TOKENT_KEY, null);
    }

    public static void deleteBarcode() {
        SharedPreferences.Editor editor = Settings.getInstance().getSharedPreferences().edit();
        editor.remove(BARCODE_TOKENT_KEY);
        editor.apply();
    }

    public static void saveBarcode(String barcode) {
        SharedPreferences.Editor editor = Settings.getInstance().getSharedPreferences().edit();
        editor.putString(BARCODE_TOKENT_KEY, barcode);
        editor.apply();
    }

    /**
     * Protected, so instances come from getInstance, Gson deserialization or subclasses.
     */
    protected UserPreference() {
    }

    public static final String BARCODE_TOKENT_KEY = "com.axssdk.axs_barcode.token";
    private final static String USER_PREFERENCES_KEY = "user_preferences";
    private static UserPreference sharedInstance;
    private static final String TAG = "UserPreference";
    private static final String SHARED_PREFERENCES_KEY = "com.belrelia.sdk.core.shared_preferences";

    public Boolean getConsent() {
        return isConsent;
    }

    public void setConsent(Boolean consent) {
        isConsent = consent;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setCommunications(List<Communication> communications) {
        this.communications = communications;
    }

    /**
     * Linked social account data; Facebook.Data defaults each of its three elements to an empty
     * JsonArray, so readers get an array even when nothing was set.
     */
    public static class Social {

        public Facebook facebook;
        public Blizzard blizzard;

        public static class Facebook {
            public String id;
            public Data data = new Data();
            public String firstName;
            public String lastName;
            public String email;
            public Boolean active;

            public static class Data {
                public JsonElement friends = new JsonArray();
                public JsonElement likes = new JsonArray();
                public JsonElement events = new JsonArray();
            }
        }

        public static class Blizzard {
            public String id;
            public Boolean active;
        }
    }

    @Override
    public String toString() {
        // The ZIP part prints "null" when no location is set, because the conditional yields null
        // and string concatenation renders it that way.
        return "User: " + firstName + " " + lastName + "\nEmail: " + email + "\nID: " + id + "Phone: " + phone + " ZIP: "
                + (location != null ? location.getPostalCode() : null);
    }
}
