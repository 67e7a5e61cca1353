package com.belrelia.sdk.core.convert_tickets.exceptions

/**
 * Tickets can't be converted to FlashSeats: the user is not signed in or the order is not theirs.
 */
class FSConversionNotAuthorizedException : Exception("Not authorized to convert tickets")
