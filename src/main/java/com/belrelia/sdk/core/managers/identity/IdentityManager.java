/*
 * Wraps the SDK identity and notification repositories behind a lazily created shared instance,
 * exposing identity lookup, creation, linking, location and region updates, and push token
 * registration. Most calls start an asynchronous repository request and turn its AXSCallback
 * result into the older Callback interface, replacing the API error with a plain Exception. Region
 * updates and the one-argument push registration discard the outcome, and unlinking reports
 * nothing back. Legacy Region, RegionAction and identity values pass through LegacyMappersKt in
 * both directions.
 */
package com.belrelia.sdk.core.managers.identity;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.Callback;
import com.belrelia.sdk.core.LegacyMappersKt;
import com.belrelia.sdk.core.api.identity.IdentityRepository;
import com.belrelia.sdk.core.api.notifications.NotificationsRepository;
import com.belrelia.sdk.core.enums.proximity.RegionAction;
import com.belrelia.sdk.core.models.Identity;
import com.belrelia.sdk.core.models.Location;
import com.belrelia.sdk.core.models.proximity.Region;
import com.belrelia.sdk.core.networking.AXSApiError;
import com.belrelia.sdk.core.networking.AXSCallback;

import java.util.Map;

import kotlin.Unit;

public class IdentityManager {

    private static IdentityManager instance;
    private final IdentityRepository identityRepo;
    private final NotificationsRepository notificationRepo;


    /***
     * @param identityRepo an api for calling identity REST endpoints
     * @param notificationRepo an api for calling registration to push notifications
     */
    IdentityManager(IdentityRepository identityRepo, NotificationsRepository notificationRepo) {
        this.identityRepo = identityRepo;
        this.notificationRepo = notificationRepo;
    }


    /**
     * The shared instance is built on the first call from the repositories AXSSDK returns at that
     * moment and reused afterwards; the package-private constructor lets code in this package
     * supply other repositories.
     */
    public static IdentityManager getInstance() {
        if (instance == null) {
            instance = new IdentityManager(
                    AXSSDK.getIdentity(),
                    AXSSDK.getNotificationInbox()
            );
        }

        return instance;
    }

    /**
     * Converts the repository's identity to the legacy Identity model on each call.
     */
    public Identity getIdentity() {
        return LegacyMappersKt.toIdentity(identityRepo.getIdentity());
    }


    /**
     * The callback receives the repository's own identity object, not the mapped legacy Identity
     * that getIdentity returns, and onFailure is never called.
     */
    public void initialize(Callback callback) {
        identityRepo.postIdentity();
        // We do not need to wait for the result from server and just assume that all went fine.
        callback.onSuccess(identityRepo.getIdentity());
    }


    /**
     * Passes a callback that ignores both outcomes, so an empty token fails silently here.
     */
    public void registerForPushNotifications (String pushToken) {
        registerForPushNotifications(pushToken, new Callback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(Exception exception) {
                // Something went wrong, but it was a fire and forget call,
                // just ignore the failure.
            }
        });

    }


    public void registerForPushNotifications(String pushToken, Callback callback) {
        // An empty token fails synchronously without any request; a null token throws
        // NullPointerException on isEmpty, so callers must pass a non-null value.
        if (pushToken.isEmpty()) {
            callback.onFailure(new Exception("Register for push failed. No push token"));
            return;
        }

        notificationRepo.setPushNotificationsToken(pushToken)
                .executeAsync(new AXSCallback<Unit, AXSApiError>() {
                    @Override
                    public void onError(AXSApiError error, int code) {
                        // The API error and status code are dropped; the caller only sees this
                        // fixed message.
                        callback.onFailure(new Exception("Unable to register identity for push notifications"));
                    }

                    @Override
                    public void onSuccess(Unit result, int code) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * Converts the legacy action and region to their AXS equivalents and posts them as the
     * identity's location; the caller gets no signal of success or failure.
     */
    public void updateIdentityRegionStatus(Region region, RegionAction action) {
        identityRepo.postIdentityLocation(LegacyMappersKt.toAxsRegionAction(action), LegacyMappersKt.toAxsRegion(region))
                .executeAsync(new AXSCallback<Unit, AXSApiError>() {
                    // We ignore the result assume ok here because this is fire and forget
                    @Override
                    public void onError(AXSApiError error, int code) {}

                    @Override
                    public void onSuccess(Unit result, int code) {}
                });
    }


    public void linkIdentity(String identityId, final Callback callback) {
        identityRepo.linkIdentity(identityId)
                .executeAsync(new AXSCallback<Unit, AXSApiError>() {
                    @Override
                    public void onError(AXSApiError error, int code) {
                        // The Exception carries the API error's own message, unlike push
                        // registration and location updates, which use fixed text.
                        callback.onFailure(new Exception(error.getMessage()));
                    }

                    @Override
                    public void onSuccess(Unit result, int code) {
                        callback.onSuccess(result);
                    }
                });
    }

    public void linkExternalIdentity(Map<String, String> params, Callback callback) {
        identityRepo.linkExternalIdentity(params).executeAsync(new AXSCallback<Unit, AXSApiError>() {
            @Override
            public void onError(AXSApiError error, int code) {
                // Falls back to an empty message when the error or its message is null, so
                // onFailure always receives an Exception.
                final String message;
                if (error != null && error.getMessage() != null) {
                    message = error.getMessage();
                } else {
                    message = "";
                }
                callback.onFailure(new Exception(message));
            }

            @Override
            public void onSuccess(Unit result, int code) {
                callback.onSuccess(result);
            }
        });
    }


    public void updateLocationForIdentity(Location location, final Callback callback) {
        identityRepo.postIdentityLocation(location).executeAsync(new AXSCallback<Unit, AXSApiError>() {
            @Override
            public void onError(AXSApiError error, int code) {
                // The API error detail and status code are replaced by a fixed message.
                callback.onFailure(new Exception("Unable to update identity location"));
            }

            @Override
            public void onSuccess(Unit result, int code) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Delegates straight to the repository; nothing is reported back to the caller.
     */
    public void unlinkIdentity() {
        identityRepo.unlinkIdentity();
    }




}
