/*
 * Renders ZXing barcodes into black-and-white bitmaps and builds a time-stamped mobile ID payload
 * for a QR code. generateMobileIdQR packs the mobile ID, the current time, an MD5 digest and the
 * client ID into bytes, then Base64-encodes them and passes the text to generateTicketQR. Both
 * render methods encode with zero margin and convert the resulting BitMatrix pixel by pixel. The
 * client ID is read from the constructor's provider each time a payload is built.
 */
package com.belrelia.sdk.core.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class BarcodeGenerator(
    private val shortClientIdProvider: () -> Int,
) {
    companion object {
        private const val TICKS_AT_EPOCH = 621355968000000000L

        private const val BARCODE_MARGINS = 0

        private const val TICKET_QR_BARCODE_SIZE = 400
        private const val TICKET_SEAT_BARCODE_WIDTH = 224
        private const val TICKET_SEAT_BARCODE_HEIGHT = 32
    }

    /**
     * Returns null when the payload is null or blank, so no QR is drawn for an empty code.
     */
    fun generateMobileIdQR(memberId: Long, mobileId: Long): Bitmap? =
        generateMobileIdData(memberId, mobileId)
            ?.takeIf { it.isNotBlank() }
            ?.let { code -> generateTicketQR(code) }

    fun generateSeatBarcode(data: String): Bitmap {
        val barcodeWriter = MultiFormatWriter()
        val matrix = barcodeWriter.encode(
            data,
            BarcodeFormat.CODE_128,
            TICKET_SEAT_BARCODE_WIDTH,
            TICKET_SEAT_BARCODE_HEIGHT,
            mapOf(EncodeHintType.MARGIN to BARCODE_MARGINS),
        )
        return matrix.toBitmap()
    }

    fun generateTicketQR(data: String): Bitmap {
        val barcodeWriter = MultiFormatWriter()
        val matrix = barcodeWriter.encode(
            data,
            BarcodeFormat.QR_CODE,
            TICKET_QR_BARCODE_SIZE,
            TICKET_QR_BARCODE_SIZE,
            mapOf(EncodeHintType.MARGIN to BARCODE_MARGINS),
        )
       return matrix.toBitmap()
    }

    private fun generateMobileIdData(
        memberId: Long,
        mobileId: Long,
    ): String? {
        val shortClientId = shortClientIdProvider()
        // .NET ticks (100 ns units since 0001-01-01)
        val ticks = System.currentTimeMillis() * 10000 + TICKS_AT_EPOCH
        val memberIdRev = memberId.reverseBytes()
        val mobileIdRev = mobileId.reverseBytes()
        val ticksRev = ticks.reverseBytes()
        val clientIdRev = shortClientId.reverseBytes()

        // The three 8-byte values fill the 24-byte hash input; memberId enters only here, so it
        // reaches the payload only through the digest.
        val hashBuffer = ByteBuffer.allocate(24)
        hashBuffer.putLong(memberIdRev)
        hashBuffer.putLong(mobileIdRev)
        hashBuffer.putLong(ticksRev)

        val hash: ByteArray? = try {
            val msgDigest = MessageDigest.getInstance("MD5")
            msgDigest.digest(hashBuffer.array())
        } catch (e: NoSuchAlgorithmException) {
            null
        }

        val barcodeData: ByteArray? = if (hash != null) {
            // The writes total 8 + 8 + 16 for the MD5 digest + 4 = 36 bytes, so the last 4 of the
            // 40 stay zero; 40 bytes encode to 56 Base64 characters.
            val barcodeBuffer = ByteBuffer.allocate(40)
            barcodeBuffer.putLong(mobileIdRev)
            barcodeBuffer.putLong(ticksRev)
            barcodeBuffer.put(hash)
            barcodeBuffer.putInt(clientIdRev)
            barcodeBuffer.array()
        } else {
            null
        }

        return Base64.encodeToString(barcodeData, Base64.NO_WRAP)
    }

    private fun BitMatrix.toBitmap(): Bitmap {
        val width = width
        val height = height
        // Pixels are filled row by row, so setPixels can take width as the stride.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
