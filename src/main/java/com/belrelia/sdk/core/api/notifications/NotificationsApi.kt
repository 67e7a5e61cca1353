/*
 * Builds the requests for the notification service: push registration, a page of inbox items, one
 * item, the unread count, delete and mark-as-read. Each method wraps an AXSRequest in
 * addRequiredParameters and returns it to the caller. The inbox methods then call addAuthorization
 * on that same request, but only when isAuthorized is true. Their body lambdas read the response
 * stream with the class's gson, using the deserializers registered in configureGson. Their error
 * lambdas parse a failure into an AXSAuthorizationApiError.
 */
package com.belrelia.sdk.core.api.notifications

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.models.AXSInboxNotification
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.utils.DeviceUtils
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

class NotificationsApi(apiDelegate: AxsApiDelegate) : AuthorizedApi(apiDelegate) {

    /**
     * Extends the parent's Gson setup with the three custom deserializers. The body lambdas below
     * ask Gson for exactly these types, so a type dropped from here would be parsed with Gson's
     * default mapping instead.
     */
    override fun configureGson(builder: GsonBuilder): GsonBuilder {
        return super.configureGson(builder)
            .registerTypeAdapter(AXSInboxNotification::class.java, NotificationDeserializer())
            .registerTypeAdapter(NotificationsResponse::class.java, NotificationsDeserializer())
            .registerTypeAdapter(NotificationsCountResponse::class.java, NotificationsCountDeserializer())
    }

    /**
     * Unlike the inbox calls, this one never calls addAuthorization. It sends the identity token
     * as a query parameter and the client id as a header, and a failure is read by
     * defaultErrorReader into a plain AXSApiError.
     */
    fun registerForPushNotifications(token: String, appId: String, shortClientId: Int): AXSRequest<Unit, AXSApiError> {
        // The platform type and environment are fixed strings, and the application name is the
        // running package's name. The map is sent as the JSON body via toJson.
        val parameters = mapOf(
                "pushToken" to token,
                "platformType" to "gcm",
                "applicationName" to DeviceUtils.getPackageInfo().packageName,
                "platformEnvironment" to "production"
        )
        // appId is put into the push path here with String.format, while the other methods pass
        // their ids to buildUrl separately.
        return addRequiredParameters(AXSRequest(
                url = buildUrl(ApiType.Notification, String.format(ENDPOINT_REGISTER_FOR_PUSH, appId)),
                type = AXSRequest.Method.PUT,
                queryParameters = hashMapOf(QUERY_ACCESS_TOKEN to apiDelegate.identityToken),
                headerParameters = hashMapOf("CLIENT-ID" to "$shortClientId"),
                bodyParameters = parameters.toJson(),
                body = { /* NoOp */ },
                error = AXSRequest.defaultErrorReader
        ))
    }

    /**
     * page and rows go into the query as strings, so page=2, rows=20 adds page=2 and rows=20. The
     * parsed NotificationsResponse is cast to List<AXSInboxNotification> before it is returned.
     */
    fun getNotifications(ownerId: String, page: Int, rows: Int, isAuthorized: Boolean): AXSRequest<List<AXSInboxNotification>, AXSAuthorizationApiError> {
        val parameters = hashMapOf(
                "page" to page.toString(),
                "rows" to rows.toString()
        )
        return addRequiredParameters(AXSRequest(
                url = buildUrl(ApiType.Notification, ENDPOINT_GET_NOTIFICATIONS, ownerId),
                type = AXSRequest.Method.GET,
                queryParameters = parameters,
                body = { inputStream -> gson.fromJson<NotificationsResponse>(JsonReader(InputStreamReader(inputStream)), NotificationsResponse::class.java) as List<AXSInboxNotification> },
                error = { message, statusCode -> AXSAuthorizationApiError().apply { parse(message, statusCode) } }
        )).apply {
            // This runs after addRequiredParameters, on the request that was returned. When
            // isAuthorized is false, the request goes out without authorization.
            if (isAuthorized) {
                addAuthorization(this)
            }
        }
    }

    /**
     * The method takes notificationId first, but buildUrl gets ownerId first, to match the order
     * of the two %s in the path.
     */
    fun getNotificationById(notificationId: String, ownerId: String, isAuthorized: Boolean): AXSRequest<AXSInboxNotification, AXSAuthorizationApiError> {
        return addRequiredParameters(AXSRequest(
                url = buildUrl(ApiType.Notification, ENDPOINT_GET_NOTIFICATION_BY_ID, ownerId, notificationId),
                type = AXSRequest.Method.GET,
                body = { inputStream -> gson.fromJson<AXSInboxNotification>(JsonReader(InputStreamReader(inputStream)), AXSInboxNotification::class.java) },
                error = { message, statusCode -> AXSAuthorizationApiError().apply { parse(message, statusCode) } }
        )).apply {
            if (isAuthorized) {
                addAuthorization(this)
            }
        }
    }

    /**
     * Only unreadCount, read from numUnread, reaches the caller. The rest of the response object
     * is discarded.
     */
    fun getNotificationsCount(ownerId: String, isAuthorized: Boolean): AXSRequest<Int, AXSAuthorizationApiError> {
        return addRequiredParameters(AXSRequest(
                url = buildUrl(ApiType.Notification, ENDPOINT_GET_NOTIFICATIONS_COUNT, ownerId),
                type = AXSRequest.Method.GET,
                body = { inputStream ->
                    val response = gson.fromJson<NotificationsCountResponse>(JsonReader(InputStreamReader(inputStream)), NotificationsCountResponse::class.java)
                    response.unreadCount
                },
                error = { message, statusCode -> AXSAuthorizationApiError().apply { parse(message, statusCode) } }
        )).apply {
            if (isAuthorized) {
                addAuthorization(this)
            }
        }
    }

    /**
     * The path is the same as getNotificationById, so only the DELETE method tells the two
     * requests apart.
     */
    fun deleteNotification(ownerId: String, notificationId: String, isAuthorized: Boolean): AXSRequest<Unit, AXSAuthorizationApiError> {
        return addRequiredParameters(AXSRequest(
                url = buildUrl(ApiType.Notification, ENDPOINT_DELETE_NOTIFICATIONS, ownerId, notificationId),
                type = AXSRequest.Method.DELETE,
                body = { /* NoOp */ },
                error = { message, statusCode -> AXSAuthorizationApiError().apply { parse(message, statusCode) } }
        )).apply {
            if (isAuthorized) {
                addAuthorization(this)
            }
        }
    }

    /**
     * This PUT sends an empty string as its body, and a success response is ignored.
     */
    fun markNotificationAsRead(ownerId: String, notificationId: String, isAuthorized: Boolean): AXSRequest<Unit, AXSAuthorizationApiError> {
        return addRequiredParameters(AXSRequest(
                url = buildUrl(ApiType.Notification, ENDPOINT_MARK_NOTIFICATION_AS_READ, ownerId, notificationId),
                type = AXSRequest.Method.PUT,
                bodyParameters = "",
                body = { /* NoOp */ },
                error = { message, statusCode -> AXSAuthorizationApiError().apply { parse(message, statusCode) } }
        )).apply {
            if (isAuthorized) {
                addAuthorization(this)
            }
        }
    }

    /**
     * Each %s must match an argument the methods pass: ownerId for one placeholder, then
     * notificationId for the second.
     */
    companion object {
        private const val ENDPOINT_GET_NOTIFICATIONS_COUNT = "users/%s/notifications/count"

        private const val ENDPOINT_REGISTER_FOR_PUSH = "identity/%s/push/registration"

        private const val ENDPOINT_GET_NOTIFICATIONS = "users/%s/notifications"

        private const val ENDPOINT_MARK_NOTIFICATION_AS_READ = "users/%s/notifications/%s/read"

        private const val ENDPOINT_GET_NOTIFICATION_BY_ID = "users/%s/notifications/%s"

        private const val ENDPOINT_DELETE_NOTIFICATIONS = "users/%s/notifications/%s"
    }
}
