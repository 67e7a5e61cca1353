package com.belrelia.sdk.core.api.barcode

/**
 * Why no barcode could be generated.
 */
enum class AXSBarcodeError {
    /** The ticket or user has no data to build a barcode from. */
    Unknown,

    /** The covid agreement must be accepted before the barcode is shown. */
    MissingCovidAgreement
}
