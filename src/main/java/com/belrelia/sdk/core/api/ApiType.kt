/*
 * Lists the API families the SDK tells apart; declaration order fixes each ordinal.
 */
package com.belrelia.sdk.core.api

enum class ApiType {
    Identity,
    Web,
    Web2,
    Web2_1,
    Login,
    Login3,
    OAuth,
    Reporting,
    Notification,
    User,
    Veritix,
    Batch,
    Region,
    TeleSign,
    Website
}
