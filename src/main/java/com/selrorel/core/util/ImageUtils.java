package com.selrorel.core.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.util.Base64;

import com.selrorel.core.exceptions.ApplicationException;
import com.selrorel.utils.exif.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public class ImageUtils {

    static final int MIN_IMAGE_WIDTH = 400;

    /**
     * Get Base64 encoded image. If the predicted encoded size of the file is too big,
     * the image is resized and compressed to JPEG.
     *
     * @param fileName path to the image file
     * @param maxEncodedSize max size of the encoded image
     * @return encoded image
     */
    public static byte[] getResizedCompressedAndEncodedBase64Image(String fileName,
                                                             int maxEncodedSize)
            throws IOException, ApplicationException {
        try {
            File file = new File(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Base64 yields 4 output bytes for every 3 input bytes, rounded up to a full group.
            // For example, a 3000-byte file predicts 4000 bytes. This estimate ignores the line
            // breaks added by Base64.DEFAULT.
            double predictedEncodedFileSize = Math.ceil(file.length() / 3d) * 4d;

            // Files whose predicted size fits are sent as raw bytes with no re-encoding, so their
            // format and EXIF data are kept as they are.
            if (predictedEncodedFileSize < maxEncodedSize) {
                InputStream in = null;

                try {
                    byte[] buf = new byte[4096];
                    int len;
                    in = new FileInputStream(file);

                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }

                    try {
                        out.close();
                    } catch (IOException e) {
                        // ignore
                    }

                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // ignore
                    }

                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }

                // Calling toByteArray after close is valid, because closing a
                // ByteArrayOutputStream has no effect on its buffer.
                byte[] data = out.toByteArray();
                return Base64.encode(data, Base64.DEFAULT);
            } else {
                // Oversized files are re-encoded as JPEG, and the re-encoding stops once the width
                // drops to MIN_IMAGE_WIDTH.
                return getCompressedAndBase64EncodedImage(fileName,
                                                          maxEncodedSize,
                                                          MIN_IMAGE_WIDTH);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError anywhere in the method is turned into a checked
            // ApplicationException.
            throw new ApplicationException(e, "Can't read image from file");
        }
    }

    private static byte[] getCompressedAndBase64EncodedImage(String fileName,
                                                       long maxEncodedSize,
                                                       int minWidth) throws IOException,
            ApplicationException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This decode reads only the dimensions and allocates no pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            final int picWidth = options.outWidth;
            final int picHeight = options.outHeight;
            int width = picWidth;
            int height = picHeight;

            options = new BitmapFactory.Options();
            int scaleFactor = 1;
            boolean successOutputSize = false;
            byte[] imgBytes = null;
            Bitmap bitmap;

            // The loop ends on success or once the estimated width is at or below minWidth. If the
            // image starts at or below minWidth, the loop never runs and the method throws.
            while (!successOutputSize && width > minWidth) {
                try {
                    Timber.d(
                            "Reading file, scale factor = %d, width = %d, height = %d",
                            scaleFactor,
                            width,
                            height);
                    // Each attempt decodes at a power-of-two subsample, so the decoded bitmap is
                    // about 1/scaleFactor of the original size on each side.
                    options.inSampleSize = scaleFactor;
                    bitmap = BitmapFactory.decodeFile(fileName, options);

                    ExifInterface exif = new com.selrorel.utils.exif.ExifInterface();
                    exif.readExif(fileName);

                    Timber.d("Compressing to JPEG...");
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    compressWithExif(exif, bitmap, out);

                    Timber.d("Encoding into Base64...");
                    imgBytes = Base64.encode(out.toByteArray(), Base64.DEFAULT);

                    if (imgBytes.length <= maxEncodedSize) {
                        successOutputSize = true;
                        Timber.d("Success with width = %d, height = %d, size (base64) = %d",
                                 width,
                                 height,
                                 imgBytes.length);
                        break;
                    } else {
                        Timber.d("Output size (%d) is more than max size (%d)",
                                 imgBytes.length,
                                 maxEncodedSize);
                    }

    /* Couldn't fit into defined size in bytes => attempt to decrease image size
    by scale factor 0.75 */
                    Timber.d("Trying to resize loaded image with scale 0.75...");

                    try {
                        // As a second try within the same pass, the decoded bitmap is shrunk to
                        // 75% before the next sample size is tried. For example, 1600x1200 becomes
                        // 1200x900.
                        width = (int) ((float) width * 0.75f);
                        height = (int) ((float) height * 0.75f);
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

                        Timber.d("Compressing to JPEG...");
                        ByteArrayOutputStream newOut = new ByteArrayOutputStream();
                        compressWithExif(exif, bitmap, newOut);

                        Timber.d("Encoding into Base64...");
                        byte[] newImgBytes = Base64.encode(newOut.toByteArray(), Base64.DEFAULT);
                        imgBytes = newImgBytes;

                        if (newImgBytes.length <= maxEncodedSize) {
                            successOutputSize = true;
                            Timber.d(
                                    "Success after resize (0.75) with width = %d, height = %d, size"
                                            +
                                            " (base64) = %d",
                                    width,
                                    height,
                                    newImgBytes.length);
                            break;
                        } else {
                            Timber.d(
                                    "Output size after resize (0.75) (%d) is still more than max " +
                                            "size (%d)",
                                    newImgBytes.length,
                                    maxEncodedSize);
                        }
                    } catch (OutOfMemoryError e) {
                        Timber.d("Resize failed: OutOfMemoryError");
                    }
                } catch (OutOfMemoryError e) {
                    Timber.d(
                            "OutOfMemoryError: Making extra attempt to read and compress image" +
                                    " (failed with width = %d, height = %d, scaleFactor = %d)",
                            width,
                            height,
                            scaleFactor);
                }

                // The next pass halves the decode size again. For example, with picWidth 4000 the
                // widths go 4000, then 2000, then 1000, then 500.
                if (!successOutputSize) {
                    /* Multiply by 2 cause sample size is like : 1,2,4,8. */
                    scaleFactor *= 2;
                    width = picWidth / scaleFactor;
                    height = picHeight / scaleFactor;
                    // Clearing imgBytes here makes a loop exit without success end in the
                    // exception below, instead of returning an oversized result.
                    imgBytes = null;
                }
            }

            if (imgBytes == null) {
                throw new ApplicationException("Can't read image from file");
            }

            return imgBytes;
        } catch (OutOfMemoryError e) {
            throw new ApplicationException(e, "Can't read image from file");
        }
    }

    private static Bitmap getResizedAndRotatedImage(String path,
                                                    int reqImageSideSize,
                                                    boolean strictResize) throws IOException,
            ApplicationException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            final int picWidth = options.outWidth;
            final int picHeight = options.outHeight;
            int reqHeight;
            int reqWidth;

            /*
            * Example:
            * we have picture with size 1360x768 and reqImageSideSize = 512
            * So we need to resize to 512xN, where N < 512
            * N = picHeight/picWidth*512
            * In example: N = 768/1360*512=289
            * */

            if (picWidth > picHeight) {
                reqWidth = reqImageSideSize;
                // The longer side becomes reqImageSideSize and the other side keeps the aspect
                // ratio. For example, 1360x768 with 512 gives 512x289.
                reqHeight = (int) ((float) picHeight / picWidth * reqWidth);
            } else {
                reqHeight = reqImageSideSize;
                reqWidth = (int) ((float) picWidth / picHeight * reqHeight);
            }

            // This sample size only limits decode memory. The bitmap is returned at the sampled
            // size and is not scaled to exactly reqWidth or reqHeight.
            int scaleFactor = calculateInSampleSize(options,
                                                    reqWidth,
                                                    reqHeight,
                                                    strictResize);
            boolean successRotate = false;
            Bitmap bitmap = null;

            // Each OutOfMemoryError doubles the sample size, and retries stop once the sampled
            // width is at or below MIN_IMAGE_WIDTH.
            do {
                try {
                    options = new BitmapFactory.Options();
                    options.inSampleSize = scaleFactor;
                    bitmap = BitmapFactory.decodeFile(path, options);
                    android.media.ExifInterface exif = new android.media.ExifInterface(path);
                    int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                                                           android.media.ExifInterface.ORIENTATION_NORMAL);
                    bitmap = rotateBitmapByExifOrientation(bitmap, orientation);
                    successRotate = true;
                } catch (OutOfMemoryError e) {
                    Timber.e(e,
                            "Making extra attempt to read and rotate image (width = %d, " +
                                    "height = %d, scaleFactor = %d)",
                            picWidth,
                            picHeight,
                            scaleFactor);
                    /* Multiply by 2 cause sample size is like : 1,2,4,8. */
                    scaleFactor *= 2;
                }
            } while (!successRotate && (picWidth / scaleFactor) > MIN_IMAGE_WIDTH);

            // A null bitmap means every decode attempt ran out of memory or the file could not be
            // decoded.
            if (bitmap == null) {
                throw new ApplicationException("Can't read image from file");
            }

            return bitmap;
        } catch (OutOfMemoryError e) {
            throw new ApplicationException(e, "Can't read image from file");
        }
    }

    /**
     * Crop picture by specified ratio and rotate if needed
     *
     * LIMITATION: input picture with width > height => horizontal picture is expected,
     * but we simply rotate it 270 degrees
     *
     * @param file object to image
     * @param ratioLeft part cut off from the top (normal orientation) or from the right (rotated)
     * @param ratioRight part cut off from the bottom (normal orientation) or from the left (rotated)
     * @param ratioTop part cut off from the left (normal orientation) or from the bottom (rotated)
     * @param ratioBottom part cut off from the right (normal orientation) or from the top (rotated)
     * @return cropped bitmap
     */
    public static Bitmap getCroppedImageFromFileAndRotate(File file,
                                                          float ratioLeft,
                                                          float ratioRight,
                                                          float ratioTop,
                                                          float ratioBottom) throws IOException {
        final int orientationRotate270 = android.media.ExifInterface.ORIENTATION_ROTATE_270;
        final int orientationNormal = android.media.ExifInterface.ORIENTATION_NORMAL;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        final int picWidth = options.outWidth;
        final int picHeight = options.outHeight;
        int orientation;

        logImageProcessing("filename = %s, width = %d, height = %d",
                           file.getPath(),
                           picWidth,
                           picHeight);

        // Landscape images are always treated as rotated 270 degrees, and their EXIF data is not
        // read.
        if (picWidth > picHeight) {
            // horizontal picture => rotate left
            logImageProcessing("width > height => ORIENTATION_ROTATE_270");
            orientation = orientationRotate270;
        } else if (picWidth == picHeight) {
            android.media.ExifInterface exif = new android.media.ExifInterface(file.getPath());
            // For square images, when the tag is missing, the default makes them rotated 270
            // degrees as well.
            orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                                               android.media.ExifInterface.ORIENTATION_ROTATE_270);

            logImageProcessing("width == height, orientation from file = %d", orientation);

            if (orientation == 0) {
                logImageProcessing("changed orientation to ORIENTATION_ROTATE_270");
                // if no orientation in metadata => rotate 270
                orientation = orientationRotate270;
            }
        } else {
            orientation = orientationNormal;
            logImageProcessing("width < height => ORIENTATION_NORMAL");
        }

        int startX1;
        int startY1;
        int startX2;
        int startY2;

        // The ratios are mapped to pixel bounds according to the rotation, so that after rotating
        // they cut from the sides named in the Javadoc. For example, with ratioTop 0.1 and a width
        // of 1000, startX1 is 100.
        if (orientation == orientationNormal) {
            startX1 = (int) (ratioTop * picWidth);
            startX2 = (int) (picWidth - ratioBottom * picWidth);
            startY1 = (int) (ratioLeft * picHeight);
            startY2 = (int) (picHeight - ratioRight * picHeight);
        } else {
            startX1 = (int) (ratioRight * picWidth);
            startX2 = (int) (picWidth - ratioLeft * picWidth);
            startY1 = (int) (picHeight * ratioBottom);
            startY2 = (int) (picHeight - ratioTop * picHeight);
        }

        // Only this region is decoded, which keeps memory use proportional to the crop rather than
        // to the whole file.
        Rect rect = new Rect(startX1, startY1, startX2, startY2);
        BitmapRegionDecoder mBitmapRegionDecoder = BitmapRegionDecoder.newInstance(
                file.getPath(), false);
        Bitmap bitmap = mBitmapRegionDecoder.decodeRegion(rect, null);
        mBitmapRegionDecoder.recycle();
        // Here the image is flipped vertically as well as rotated. For the normal orientation the
        // method returns the bitmap unchanged, with no flip.
        bitmap = rotateBitmapByExifOrientation(bitmap, orientation, true);

        return bitmap;
    }

    /**
     * Compress bitmap to PNG, encode to Base64, check Base64 length.
     * If max length is not satisfied => scale bitmap and try again.
     *
     * @param imageBitmap input image
     * @param maxEncodedSize max size of the encoded image
     * @param minWidth width below which the bitmap is not scaled anymore
     * @return encoded image or null if it doesn't fit into maxEncodedSize
     */
    public static byte[] getCompressedAndBase64EncodedImage(Bitmap imageBitmap,
                                                      long maxEncodedSize,
                                                      int minWidth) throws ApplicationException {
        boolean successOutputSize = false;
        byte[] imgBytes = null;
        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        Bitmap bitmap = imageBitmap;

        // The loop runs until the encoded size fits or the width falls to minWidth or below. When
        // it gives up, it returns null rather than throwing.
        while (!successOutputSize) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 does not affect its size, and only
                // scaling reduces the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                imgBytes = Base64.encode(out.toByteArray(), Base64.DEFAULT);

                if (imgBytes.length <= maxEncodedSize) {
                    successOutputSize = true;
                    break;
                }
            } catch (OutOfMemoryError e) {
                // retried with a smaller bitmap
            }

            if (!successOutputSize) {
                imgBytes = null;
            }

            // The width shrinks by 0.75 each round. For example, 1000 becomes 750, then 562, then
            // 421. If scaling runs out of memory, the same bitmap is retried on the next round,
            // and the width still drops.
            if (width > minWidth) {
                try {
                    width = (int) ((float) width * 0.75f);
                    height = (int) ((float) height * 0.75f);
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                } catch (OutOfMemoryError e) {
                    // keep the previous bitmap
                }
            } else {
                break;
            }
        }

        return imgBytes;
    }

    public static Bitmap getResizedResource(Resources res, int resId, int reqImageSideSize) throws IOException,
            ApplicationException {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            final int picWidth = options.outWidth;
            final int picHeight = options.outHeight;
            int reqHeight;
            int reqWidth;

            /*
            * Example:
            * we have resource with size 1360x768
            * We need to have 512x512
            * N = reqWidth/reqHeight*512, reqWidth and reqHeight is sizes of original image
            * In example: N = 768/1360*512=289
            * */

            if (picWidth > picHeight) {
                // The aspect-correct sizes here only pick the sample size. The final bitmap is
                // forced to a square of reqImageSideSize on each side, which distorts images that
                // are not square.
                reqHeight = (int) ((float) picHeight / picWidth * reqImageSideSize);
                reqWidth = reqImageSideSize;
            } else {
                reqWidth = (int) ((float) picWidth / picHeight * reqImageSideSize);
                reqHeight = reqImageSideSize;
            }

            /* Calculate inSampleSize
            Calculates inSampleSize is like 1,2,4,8.
            Uses the largest inSampleSize value that is a power of 2 and keeps both height and width larger than the requested size. */
            options.inSampleSize = calculateInSampleSize(options,
                                                         reqWidth,
                                                         reqHeight,
                                                         false);

            // Decode bitmap with inSampleSize set and resize to match requested sizes
            options.inJustDecodeBounds = false;

            // Because inJustDecodeBounds is now false, this second decode allocates pixels at the
            // chosen sample size.
            return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res,
                                                                          resId,
                                                                          options),
                                             reqImageSideSize,
                                             reqImageSideSize,
                                             false);
        } catch (OutOfMemoryError e) {
            // Unlike the other methods, this one passes the message and the cause in reverse
            // order.
            throw new ApplicationException("Can't read image from resource", e);
        }
    }

    /**
     * Load resized from disk and rotated to image<br>
     * Logic:
     * <ul>
     *     <li>load bitmap</li>
     *     <li>check orientation of image</li>
     *     <li>rotate if needed</li>
     * </ul>
     *
     * @param path path to the image file
     * @param reqImageSideSize requested size of the longer side
     * @return resized and rotated image
     */
    public static Bitmap getResizedAndRotatedImage(final String path,
                                                   final int reqImageSideSize) throws IOException,
            ApplicationException {
        return getResizedAndRotatedImage(path, reqImageSideSize, false);
    }

    /**
     * Rotate image by orientation from EXIF
     *
     * @param bitmap      - input image
     * @param orientation - orientation from EXIF
     * @param top2bottom  - also flip the image vertically
     * @return rotated image or the input one if no rotation is needed
     */
    private static Bitmap rotateBitmapByExifOrientation(final Bitmap bitmap,
                                                        final int orientation,
                                                        final boolean top2bottom) {
        int rotateAngle = 0;

        if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90) {
            rotateAngle = 90;
        } else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270) {
            rotateAngle = 270;
        } else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_180) {
            rotateAngle = 180;
        }

        logImageProcessing("rotateBitmapByExifOrientation: rotateAngle = %d", rotateAngle);

        if (rotateAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateAngle);

            if (top2bottom) {
                // The preScale is applied before the rotation, so the image is flipped in its own
                // frame first and then rotated.
                matrix.preScale(1f, -1f);
            }

            // The original bitmap is left as it is, and the caller receives a new bitmap.
            Bitmap bitmapRotated = Bitmap.createBitmap(bitmap,
                                                       0,
                                                       0,
                                                       bitmap.getWidth(),
                                                       bitmap.getHeight(),
                                                       matrix,
                                                       true);

            logImageProcessing("rotateBitmapByExifOrientation: image rotated");

            return bitmapRotated;
        } else {
            logImageProcessing("rotateBitmapByExifOrientation: image NOT rotated");

            return bitmap;
        }
    }

    private static Bitmap rotateBitmapByExifOrientation(final Bitmap bitmap,
                                                        final int orientation) {
        return rotateBitmapByExifOrientation(bitmap, orientation, false);
    }

    /*
    * Calculates inSampleSize is like 1,2,4,8.
    * If skipHalfReq = true, both height and width end up within the requested size (more strict resize),
    * otherwise both stay larger than the requested size.
    * */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean skipHalfReq) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size always get 1.
        if (height > reqHeight || width > reqWidth) {
            if (!skipHalfReq) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            } else {
                // Calculate the smallest inSampleSize value that is a power of 2 and keeps both
                // height and width within the requested height and width.
                while ((height / inSampleSize) > reqHeight
                        || (width / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }

        return inSampleSize;
    }

    /**
     * Check the maximum bitmap on the device.
     *
     * @return max image size, at least 2048
     */
    public static int getMaxImageForImageViewSize() {
        int maxTextureSize;
        int[] maxTextureSizeArray = new int[1];
        // This query needs a current GL context on the calling thread. Without one, the array
        // stays 0 and the floor below applies.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);

        // The result is at least 2048, even when the reported texture size is lower or the query
        // failed.
        maxTextureSize = Math.max(maxTextureSizeArray[0], 2048);

        return maxTextureSize;
    }

    /* Compress the bitmap to JPEG into the outputStream, keeping the given exif data.*/
    private static void compressWithExif(ExifInterface exifInterface, Bitmap bitmap, OutputStream outputStream) throws IOException {
        if (bitmap == null || outputStream == null) {
            throw new IllegalArgumentException("Argument is null");
        }

        // The EXIF data is written into the JPEG stream as it is compressed, so the orientation
        // and other tags survive the re-encoding.
        OutputStream exifOutputStream = exifInterface.getExifWriterStream(outputStream);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, exifOutputStream);
        // The flush makes sure the wrapped stream has pushed all bytes to outputStream before the
        // caller reads its buffer.
        exifOutputStream.flush();
    }

    // logging of image processing is disabled
    private static void logImageProcessing(String msgFormat, Object... args){
    }
}
