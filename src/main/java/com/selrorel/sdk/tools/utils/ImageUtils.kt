/*
 * Acts as a thin front to the core ImageUtils, which does the decoding and rotation. This object
 * only supplies the core helper's own size limit.
 */
package com.selrorel.sdk.tools.utils

import android.graphics.Bitmap
import com.selrorel.core.util.ImageUtils as CoreImageUtils

object ImageUtils {

    /**
     * The image file turned upright by its EXIF orientation, scaled down to what an image view can
     * show.
     */
    fun getRotatedBitmap(filePath: String): Bitmap =
        CoreImageUtils.getResizedAndRotatedImage(filePath, CoreImageUtils.getMaxImageForImageViewSize())
}
