/*
 * Exposes account actions for the signed-in user on top of AXSSDK.getUser() and reports results
 * through RequestListener. Each action first checks authorization; if the user is not authorized,
 * it fails the listener at once with NotAuthorizedException and sends no request. The password
 * calls map any API error to a NetworkException holding only the status code. The alert change
 * forwards the API error itself, and on success it stores and saves the returned communications
 * before notifying the listener.
 */
package com.belrelia.sdk.core.user.account;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError;
import com.belrelia.sdk.core.api.user.AXSChangePasswordError;
import com.belrelia.sdk.core.events.RequestListener;
import com.belrelia.sdk.core.http.exceptions.NetworkException;
import com.belrelia.sdk.core.http.exceptions.NotAuthorizedException;
import com.belrelia.sdk.core.managers.flashseats.user.UserManager;
import com.belrelia.sdk.core.models.Communication;
import com.belrelia.sdk.core.models.UserPreference;
import com.belrelia.sdk.core.models.flashseats.User;
import com.belrelia.sdk.core.networking.AXSCallback;
import com.belrelia.sdk.core.user.account.models.ChangePasswordResponse;

import java.util.List;

import kotlin.Unit;

public class UserAccountManager {

    /**
     * Gets the list of linked Flash Seats users.
     */
    public List<User> getLinkedFlashUsers() {
        return UserManager.getInstance().getUsers();
    }

    public boolean isAuthorized() {
        return AXSSDK.getUser().isAuthorized();
    }

    /**
     * The listener is called without a null check on every path, so callers must pass one. Success
     * always reports Result.Success, since the call yields only Unit.
     */
    public void changePassword(String currentPassword, String newPassword, RequestListener<ChangePasswordResponse.Result> listener) {
        if(!isAuthorized()) {
            listener.onFailure(new NotAuthorizedException());
            return;
        }

        AXSSDK.getUser().changePassword(currentPassword, newPassword).executeAsync(new AXSCallback<Unit, AXSChangePasswordError>() {
            @Override
            public void onError(AXSChangePasswordError axsChangePasswordError, int status) {
                // Only the status code is kept; the detail in the error object is dropped.
                listener.onFailure(new NetworkException(status));
            }

            @Override
            public void onSuccess(Unit unit, int status) {
                listener.onSuccess(ChangePasswordResponse.Result.Success);
            }
        });
    }

    /**
     * Follows the same flow and error mapping as changePassword but sends only the new password.
     */
    public void setPassword(String newPassword, RequestListener<ChangePasswordResponse.Result> listener) {
        if(!isAuthorized()) {
            listener.onFailure(new NotAuthorizedException());
            return;
        }
        AXSSDK.getUser().setPassword(newPassword).executeAsync(new AXSCallback<Unit, AXSChangePasswordError>() {
            @Override
            public void onError(AXSChangePasswordError axsChangePasswordError, int status) {
                listener.onFailure(new NetworkException(status));
            }

            @Override
            public void onSuccess(Unit unit, int status) {
                listener.onSuccess(ChangePasswordResponse.Result.Success);
            }
        });
    }

    public void changeAlertsState(List<Communication> communications, final RequestListener<List<Communication>> listener) {
        if(!isAuthorized()) {
            listener.onFailure(new NotAuthorizedException());
            return;
        }
        AXSSDK.getUser().changeAlertsState(communications).executeAsync(new AXSCallback<List<Communication>, AXSAuthorizationApiError>() {
            @Override
            public void onError(AXSAuthorizationApiError axsAuthorizationApiError, int status) {
                listener.onFailure(axsAuthorizationApiError);
            }

            @Override
            public void onSuccess(List<Communication> communications, int status) {
                // The list the server returned, not the one passed in, is stored and persisted
                // before the listener is called, so preferences read during onSuccess already
                // reflect the change.
                UserPreference.getInstance().setCommunications(communications);
                UserPreference.getInstance().saveUserPreferences();
                listener.onSuccess(communications);
            }
        });
    }
}
