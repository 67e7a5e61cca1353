/*
 * Builds barcode and QR bitmaps for tickets, orders and users, returning an AXSResult that holds
 * either the bitmap or an AXSBarcodeError. The user repository, covid manager and barcode
 * generator come from provider lambdas that are invoked on every property read, so each call
 * resolves the current instance. Both mobile-ID paths, for an order or a user, check the covid
 * agreement before generating anything and then hand the two IDs to the private overload. The seat
 * barcode path has no covid check and returns a plain nullable Bitmap.
 */
package com.belrelia.sdk.core.api.barcode

import android.graphics.Bitmap
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSResult
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.utils.BarcodeGenerator
import com.belrelia.sdk.core.utils.covid.CovidManager

class BarcodeRepository(
    private val userRepositoryProvider: () -> UserRepository,
    private val covidManagerProvider: () -> CovidManager,
    private val barcodeGeneratorProvider: () -> BarcodeGenerator
) {
    fun generateETicketQR(
        ticket: AXSTicket,
        order: AXSOrder
    ): AXSResult<Bitmap, AXSBarcodeError> {
        // The agreement check runs before the barcode is read, so a missing agreement is reported
        // even when the ticket has no barcode text.
        if (covidManager.shouldShowCovidAgreement(order)) {
            return AXSResult(error = AXSBarcodeError.MissingCovidAgreement)
        }

        // A null barcode on the ticket and a null result from the generator both end up as
        // Unknown.
        val barcodeBitmap = ticket.barcode?.let { barcodeText ->
            barcodeGenerator.generateTicketQR(barcodeText)
        }
        return when (barcodeBitmap) {
            null -> AXSResult(error = AXSBarcodeError.Unknown)
            else -> AXSResult(data = barcodeBitmap)
        }
    }

    fun generateMobileIdQR(
        order: AXSOrder
    ): AXSResult<Bitmap, AXSBarcodeError> {
        // Non-Flash orders return Unknown before the covid check, so they never report
        // MissingCovidAgreement.
        if (order.system != AXSOrder.System.Flash) return AXSResult(error = AXSBarcodeError.Unknown)

        if (covidManager.shouldShowCovidAgreement(order)) {
            return AXSResult(error = AXSBarcodeError.MissingCovidAgreement)
        }

        val memberId = order.memberId
        val mobileId = order.mobileId

        // Both IDs are required; for example, memberId 42 with a null mobileId yields Unknown.
        return if ((memberId == null) || (mobileId == null)) {
            AXSResult(error = AXSBarcodeError.Unknown)
        } else {
            generateMobileIdQR(memberId, mobileId)
        }
    }

    /**
     * Falls back to the default Flash user when no [user] is given.
     */
    fun generateMobileIdQR(
        user: User? = null
    ): AXSResult<Bitmap, AXSBarcodeError> {
        // An explicit user takes precedence, otherwise the default Flash user is used; if that is
        // also null, the method returns Unknown without checking covid.
        val currentUser = user ?: let {
            userRepository.defaultFlashUser
        } ?: return AXSResult(error = AXSBarcodeError.Unknown)

        if (covidManager.shouldShowCovidAgreement(currentUser)) {
            return AXSResult(error = AXSBarcodeError.MissingCovidAgreement)
        }

        return generateMobileIdQR(
            currentUser.memberId,
            currentUser.mobileId
        )
    }

    /**
     * Unlike the QR paths, this skips the covid agreement check, and a null input gives null
     * instead of an error result.
     */
    fun generateDigitalSeatBarcode(
        flashBarcode: String?
    ): Bitmap? = flashBarcode?.let {
        barcodeGenerator.generateSeatBarcode(flashBarcode)
    }

    /**
     * Shared by both public mobile-ID overloads, this maps a null generator output to Unknown.
     */
    private fun generateMobileIdQR(
        memberId: Long,
        mobileId: Long
    ): AXSResult<Bitmap, AXSBarcodeError> {
        val barcode = barcodeGenerator.generateMobileIdQR(memberId, mobileId)
        return when (barcode) {
            null -> AXSResult(error = AXSBarcodeError.Unknown)
            else -> AXSResult(data = barcode)
        }
    }

    /**
     * The provider is called on every read and its result is never cached.
     */
    private val userRepository
        get() = userRepositoryProvider()

    private val covidManager
        get() = covidManagerProvider()

    private val barcodeGenerator
        get() = barcodeGeneratorProvider()
}
