/*
 * Routes sign-in, sign-up, password reset and FlashSeats account lookup through one AuthRepository
 * taken from AXSSDK's user when the shared instance is created. Each request runs asynchronously,
 * and its AXSCallback result goes to an optional listener, with API errors wrapped as
 * NetworkException carrying the message and HTTP code. Logout runs synchronously: it clears the
 * stored token, notifies registered LogoutListeners, then wipes barcode, preferences and cache
 * before signing the SDK user out.
 */
package com.belrelia.sdk.core.managers.login;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError;
import com.belrelia.sdk.core.api.user.auth.AXSMigrationStatus;
import com.belrelia.sdk.core.api.user.auth.AXSSignInError;
import com.belrelia.sdk.core.api.user.auth.AXSSignInResponse;
import com.belrelia.sdk.core.api.user.auth.AuthRepository;
import com.belrelia.sdk.core.entities.network.responses.FlashSeatsInfo;
import com.belrelia.sdk.core.entities.network.responses.FlashSeatsPreferencesResponse;
import com.belrelia.sdk.core.entities.plain.FlashSeatsMember;
import com.belrelia.sdk.core.http.exceptions.NetworkException;
import com.belrelia.sdk.core.location.models.Location;
import com.belrelia.sdk.core.managers.CacheManager;
import com.belrelia.sdk.core.managers.locale.LocalesRepository;
import com.belrelia.sdk.core.models.AccessToken;
import com.belrelia.sdk.core.models.UserPreference;
import com.belrelia.sdk.core.networking.AXSApiError;
import com.belrelia.sdk.core.networking.AXSCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * This class manages login/logout, basically single entry point for all authorization processes
 */
public class LoginManager {

    private static LoginManager instance;

    /**
     * Listeners are notified in registration order; the list keeps duplicates, so a listener added
     * twice is called twice and one remove call drops only one copy.
     */
    private List<LogoutListener> logoutListeners = new ArrayList<>();
    private AuthRepository authRepository;


    /**
     * The constructor fetches the auth repository from AXSSDK once, so every later call uses that
     * same repository.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
        authRepository = AXSSDK.getUser().getAuth();
    }


    public void addLogoutListener(LogoutListener listener) {
        logoutListeners.add(listener);
    }


    public void removeLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }


    //------------------Login------------------//

    public void loginWithAXSEmail(
            String email,
            String password,
            LoginListener listener
    ) {
        // A null listener makes the request fire and forget; on success the listener gets the full
        // response and, as a separate argument, its migration status.
        authRepository.signIn(email,password).executeAsync(new AXSCallback<AXSSignInResponse, AXSSignInError>() {
            @Override
            public void onError(AXSSignInError error, int code) {
                if (listener != null) {
                    listener.onError(new NetworkException(error.getMessage(), code));
                }
            }

            @Override
            public void onSuccess(AXSSignInResponse result, int code) {
                if (listener != null) {
                    listener.onSuccess(result, result.getMigrationStatus());
                }
            }
        });
    }

    public void loginWithFacebookToken(
            String facebookId,
            String facebookToken,
            LoginListener listener
    ) {
        // The repository receives the token before the id, the reverse of this method's parameter
        // order.
        authRepository.signInWithFacebook(facebookToken,facebookId).executeAsync(new AXSCallback<AXSSignInResponse, AXSSignInError>() {
            @Override
            public void onError(AXSSignInError error, int code) {
                if (listener != null) {
                    listener.onError(new NetworkException(error.getMessage(), code));
                }
            }

            @Override
            public void onSuccess(AXSSignInResponse result, int code) {
                if (listener != null) {
                    listener.onSuccess(result, result.getMigrationStatus());
                }
            }
        });
    }

    public void loginWithBlizzard(String blizzardId, String battletag, LoginListener listener){
        // Handles the listener as email sign-in does, passing the Blizzard id and battletag in the
        // order received.
        authRepository.signInWithBlizzard(blizzardId,battletag).executeAsync(new AXSCallback<AXSSignInResponse, AXSSignInError>() {
            @Override
            public void onError(AXSSignInError error, int code) {
                if (listener != null){
                    listener.onError(new NetworkException(error.getMessage(), code));
                }
            }

            @Override
            public void onSuccess(AXSSignInResponse result, int code) {
                if (listener != null) {
                    listener.onSuccess(result, result.getMigrationStatus());
                }
            }
        });
    }


    public void createAccountWithEmail(
            String firstName,
            String lastName,
            String email,
            String password,
            String termsId,
            String termsVersion,
            boolean isTermsAccepted,
            Location location,
            LoginListener listener) {

        // Only the terms id and version are sent as legal data; the four other LegalData fields
        // stay null.
        LocalesRepository.LegalData legalData = new LocalesRepository.LegalData(
                termsId,
                termsVersion,
                null ,
                null,
                null,
                null
        );

        // Terms acceptance travels as a separate flag, so a false value still sends the terms id
        // and version.
        authRepository.signUp(email,password,firstName,lastName,
                isTermsAccepted,legalData,location)
                .executeAsync(new AXSCallback<AXSSignInResponse, AXSSignInError>() {
                    @Override
                    public void onError(AXSSignInError error, int code) {
                        if (listener != null) {
                            listener.onError(new NetworkException(error.getMessage(), code));
                        }
                    }

                    @Override
                    public void onSuccess(AXSSignInResponse result, int code) {
                        if (listener != null)
                                listener.onSuccess(result,result.getMigrationStatus());
                    }
                });
    }

    /**
     * RepositoryListener gets no payload on success because the reset call yields only Unit.
     */
    public void forgotPasswordWithEmail(String email, RepositoryListener listener) {

        authRepository.resetPassword(email).executeAsync(new AXSCallback<Unit, AXSApiError>() {
            @Override
            public void onError(AXSApiError error, int code) {
                if (listener != null){
                    listener.onError(new NetworkException(error.getMessage(), code));
                }
            }

            @Override
            public void onSuccess(Unit result, int code) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });

    }

    /**
     * The same flashSeatsInfos list sent with the request is passed again to getMembers on the
     * response to build the FlashSeatsMember list given to the listener.
     */
    public void getFsAccounts(List<FlashSeatsInfo> flashSeatsInfos, final FlashseatsAccountsListener listener) {

        authRepository.getFlashAccounts(flashSeatsInfos).executeAsync(new AXSCallback<FlashSeatsPreferencesResponse, AXSAuthorizationApiError>() {
            @Override
            public void onError(AXSAuthorizationApiError error, int code) {
                if (listener != null){
                    listener.onError(new NetworkException(error.getMessage(), code));
                }
            }

            @Override
            public void onSuccess(FlashSeatsPreferencesResponse result, int code) {
                if (listener != null) {
                    listener.onSuccess(result.getMembers(flashSeatsInfos));
                }
            }
        });

    }

    /**
     * The token is cleared before listeners run, while barcode, preferences and cache are cleared
     * after them, so listeners can still read that stored data. A listener that adds or removes
     * listeners inside onLogout changes the ArrayList during the for-each loop, which then throws
     * ConcurrentModificationException.
     */
    public void logout() {
        AccessToken.clearTokenAndLogout();
        for (LogoutListener listener : logoutListeners) {
            listener.onLogout();
        }
        UserPreference.deleteBarcode();
        UserPreference.getInstance().clearPreference();
        CacheManager.getInstance().clearAllData();
        AXSSDK.getUser().signOut();
    }


    /**
     * Result callback for requests that return no data, such as password reset.
     */
    public interface RepositoryListener {
        void onSuccess();

        void onError(Throwable t);
    }

    /**
     * Receives sign-in and sign-up outcomes; errors arrive as NetworkException.
     */
    public interface LoginListener {
        void onSuccess(AXSSignInResponse response, AXSMigrationStatus status);

        void onError(Throwable t);
    }

    public interface LogoutListener {
        void onLogout();
    }


    /**
     * Receives the members built from a FlashSeats preferences response.
     */
    public interface FlashseatsAccountsListener {
        void onSuccess(List<FlashSeatsMember> flashSeatsMembers);

        void onError(Throwable t);
    }
}
