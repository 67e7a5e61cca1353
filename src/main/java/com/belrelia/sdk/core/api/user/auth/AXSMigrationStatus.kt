/*
 * Maps integer migration codes from a sign-in reply to named statuses, and marks which statuses
 * count as successful.
 */
package com.belrelia.sdk.core.api.user.auth

enum class AXSMigrationStatus(private val code: Int) {
    LOGIN_ERROR(0),
    AXS_ACCOUNT_NOT_FOUND(1),
    FS_ACCOUNT_NOT_LINKED(2),
    FS_ACCOUNT_NOT_FOUND(3),
    MULTIPLE_FS_ACCOUNTS(4),
    FS_ACCOUNT_LINKED(5),
    FS_ACCOUNT_LOGIN_NOT_ALLOWED(6),
    AXS_ACCOUNT_NOT_LINKED(7),
    FLASH_LOGIN_FAILED(8);

    fun isSuccessful() = successStatuses.contains(this)

    companion object {
        private val successStatuses = listOf(MULTIPLE_FS_ACCOUNTS, FS_ACCOUNT_LINKED, FLASH_LOGIN_FAILED)
        // Lookup keyed by each constant's code, so fromInt returns null for any code outside 0 to
        // 8, such as 9.
        private val map = values().associateBy(AXSMigrationStatus::code)
        fun fromInt(type: Int) = map[type]
    }
}
