/*
 * Exposes the notification inbox and push-token registration as AXSCall operations backed by
 * NotificationsApi. Each call resolves its collaborators through the provider lambdas and reads
 * ownerId and isAuthorized inside the call body, so it uses the user state current when the body
 * runs. Authorized users are addressed by profile userId, others by the identity's axsAppId, and
 * the authorization flag travels with every API request.
 */
package com.belrelia.sdk.core.api.notifications

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.identity.IdentityRepository
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.models.AXSInboxNotification
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

class NotificationsRepository(
    private val notificationsApiProvider: () -> NotificationsApi,
    private val userRepositoryProvider: () -> UserRepository,
    private val identityRepositoryProvider: () -> IdentityRepository,
    private val sdkConfigProvider: () -> AXSSDK.Config,
) {
    private val isAuthorized get() = userRepositoryProvider().isAuthorized
    /**
     * Throws if isAuthorized is true but the profile is null, because of the non-null assertion.
     */
    private val ownerId
        get() = if (isAuthorized) {
            userRepositoryProvider().profile!!.userId
        } else {
            identityRepositoryProvider().axsAppId
        }

    fun getUnreadNotificationsCount(): AXSCall<Int, AXSAuthorizationApiError> =
        AXSCall { notificationsApiProvider().getNotificationsCount(ownerId, isAuthorized) }

    fun setPushNotificationsToken(pushToken: String): AXSCall<Unit, AXSApiError> {
        return AXSCall {
            // An empty token yields an error result with null data and code -1, without contacting
            // the server.
            if (pushToken.isEmpty()) {
                AXSRequest(null, AXSApiError(), -1)
            } else {
                // Executed inline within the outer call body, so the identity is updated before
                // the outer result is returned.
                val response = AXSCall {
                    notificationsApiProvider().registerForPushNotifications(
                        pushToken,
                        ownerId,
                        sdkConfigProvider().shortClientId,
                    )
                }.execute()

                // If the push token was sent to the server successfully, also save
                // this token in the Identity.
                val updatedIdentity = identityRepositoryProvider().identity.copy(deviceToken = pushToken)
                // Non-null data marks success; on failure the identity keeps its previous
                // deviceToken and the copied identity is discarded.
                if (response.data != null) {
                    identityRepositoryProvider().updateIdentity(updatedIdentity)
                }
                // Converts the inner response back into request form, so the outer call reports
                // the same data or error.
                response.toRequest()
            }
        }
    }

    fun getNotifications(page: Int, rows: Int): AXSCall<List<AXSInboxNotification>, AXSAuthorizationApiError> {
        return AXSCall {
            notificationsApiProvider().getNotifications(ownerId, page, rows, isAuthorized)
        }
    }

    fun getNotificationById(notificationId: String): AXSCall<AXSInboxNotification, AXSAuthorizationApiError> {
        return AXSCall {
            notificationsApiProvider().getNotificationById(notificationId, ownerId, isAuthorized)
        }
    }

    fun deleteNotification(notification: AXSInboxNotification): AXSCall<Unit, AXSAuthorizationApiError> {
        return AXSCall {
            notificationsApiProvider().deleteNotification(
                ownerId, notification.id, isAuthorized,
            )
        }
    }

    fun markNotificationAsRead(notification: AXSInboxNotification): AXSCall<Unit, AXSAuthorizationApiError> {
        return AXSCall {
            notificationsApiProvider().markNotificationAsRead(
                ownerId, notification.id, isAuthorized,
            )
        }
    }
}
