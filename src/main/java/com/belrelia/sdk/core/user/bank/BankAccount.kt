/*
 * Mutable form holder, filled one property at a time. Every property is nullable and starts null,
 * and accountType uses the same Type enum as stored accounts.
 */
package com.belrelia.sdk.core.user.bank

/**
 * A bank account as entered to be added for a FlashSeats member.
 */
class BankAccount {
    var firstName: String? = null
    var lastName: String? = null
    var routingNumber: String? = null
    var accountNumber: String? = null
    var accountType: UserBankAccount.Type? = null
    var address1: String? = null
    var address2: String? = null
    var city: String? = null
    var zipCode: String? = null
    var state: String? = null
}
