/*
 * Bitmap helpers: a darkness check that counts pixels below a luminance cutoff, decoding from
 * bytes, and two ways of getting a half-size image.
 */
package com.selrorel.sdk.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import timber.log.Timber

private const val MIN_LUMINANCE = 125
private const val DARK_THRESHOLD: Float = 0.6f
private const val CENTER_PERCENT: Float = 0.5f

/**
 * A null bitmap is logged and then throws RuntimeException. The bitmap counts as too dark when
 * more than 60% of its pixels have luminance under 125.
 */
internal fun Bitmap?.isTooDark(): Boolean {
    if (this == null) {
        Timber.e("Expected bitmap was null")
        throw RuntimeException("Expected bitmap was null")
    }

    val size = width * height
    val pixels = IntArray(size)
    getPixels(pixels, 0, width, 0, 0, width, height)
    var darkPixels = 0

    pixels.forEach {
        // Weighted luminance over channels from 0 to 255: pure green 255 gives 182.4, which is not
        // dark, and pure red 255 gives 54.2, which is dark.
        val luminance = 0.2126 * Color.red(it) + 0.7152 * Color.green(it) + 0.0722 * Color.blue(it)

        if (luminance < MIN_LUMINANCE) {
            darkPixels++
        }
    }

    // The comparison is strict, so a bitmap that is exactly 60% dark returns false.
    return darkPixels.toFloat() / size > DARK_THRESHOLD
}

internal fun ByteArray.getBitmap(): Bitmap {
    return BitmapFactory.decodeStream(BufferedInputStream(ByteArrayInputStream(this)))
}

internal fun Bitmap.getHalfScaledBitmap(): Bitmap {
    // Integer division drops a pixel on odd sizes, so 101x75 becomes 50x37; passing true filters
    // the downscale.
    return Bitmap.createScaledBitmap(
        this,
        width / 2,
        height / 2,
        true
    )
}

internal fun Bitmap.cropHalfBitmapStartFromCenter(): Bitmap {
    // Quarter offsets center a half-size window: for 400x300 the origin is (100, 75) and the
    // region is 200x150.
    val xO = width / 4
    val yO = height / 4

    val matrix = Matrix()

    // The matrix halves that region again, so 400x300 yields a 100x75 bitmap taken from the
    // center.
    matrix.postScale(CENTER_PERCENT, CENTER_PERCENT)

    return Bitmap.createBitmap(
        this,
        xO,
        yO,
        width / 2,
        height / 2,
        matrix,
        true
    )
}
