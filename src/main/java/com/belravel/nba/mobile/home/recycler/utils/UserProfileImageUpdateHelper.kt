/*
 * Lets a fragment pick or capture a new profile picture and turns the result into a bitmap, and
 * adds Base64 helpers plus upload and save calls that run on the IO dispatcher. A dialog leads
 * either to a gallery chooser or, once storage and camera permissions are confirmed, to the
 * camera. Both flows start an activity for result with request codes from the companion, so the
 * hosting fragment must pass the returned Intent to consumeUpdatedImage. A picked image is decoded
 * at full size and then narrowed to MAX_IMAGE_WIDTH. A camera bitmap from the intent extras is
 * written to a cache file, read back with sampling and rotated to match its EXIF orientation.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Has no instance fields, so one helper can serve any number of fragments and calls.
 */
class UserProfileImageUpdateHelper {

    /**
     * Shows a three-button dialog and returns nothing; each button starts a flow whose result
     * reaches the fragment through its own callbacks.
     */
    fun photoSelectionOptionsPopup(fragment: Fragment) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(fragment.activity)
        builder.setTitle("Select Picture")
        builder.setMessage("Choose one of the following options to change your profile picture")
        builder.setPositiveButton("Pick Photo") { _, _ ->
            pickUserPhoto(fragment)
        }
        builder.setNeutralButton("Capture Photo") { _, _ ->
            requestPhotoPermissions(fragment)
        }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }

        // The dialog is shown only while the fragment still has an activity. A BadTokenException,
        // thrown when that activity's window is no longer valid, is dropped silently, and other
        // failures are only logged.
        fragment.activity?.runOnUiThread {
            try {
                builder.create().show()
            } catch (ignored: WindowManager.BadTokenException) {
            } catch (e: Exception) {
                DLog.v("CAUGHT EXCEPTION THROWING POPUP")
            }
        }
    }

    /**
     * Opens a chooser for picking an image. The result is delivered to the fragment
     * with [REQUEST_PICK_USER_PHOTO] and can be handled with [consumeUpdatedImage].
     */
    private fun pickUserPhoto(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // ACTION_GET_CONTENT with an image MIME type returns a content Uri in the result's data
        // rather than a bitmap extra.
        intent.type = "image/*"
        fragment.startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            REQUEST_PICK_USER_PHOTO
        )
    }

    /**
     * Starts the camera for capturing a photo. The result is delivered to the fragment
     * with [REQUEST_IMAGE_CAPTURE] and can be handled with [consumeUpdatedImage].
     */
    fun captureUserPhoto(fragment: Fragment) {
        // No output Uri is supplied, so the camera app returns only a small thumbnail bitmap under
        // the "data" extra, which is what the null-data branch of consumeUpdatedImage expects.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Launching only while a context exists skips fragments that are no longer attached.
        if (fragment.context != null) {
            fragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    fun requestPhotoPermissions(fragment: Fragment) {
        // The user must authorize the app to access both the camera and storage to save
        // the new image locally
        if (fragment.context != null && fragment.activity != null) {
            // Capture starts only when both permissions are already granted; otherwise the first
            // missing one (storage before camera) is requested with its own request code, and
            // capture is not started here.
            if (ContextCompat.checkSelfPermission(
                    fragment.context!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    fragment.context!!,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                captureUserPhoto(fragment)
            } else {
                if (ContextCompat.checkSelfPermission(
                        fragment.context!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Only one permission is requested per call, so after storage is granted this
                    // method has to run again to reach the camera request and then capture.
                    fragment.requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE
                    )
                } else if (ContextCompat.checkSelfPermission(
                        fragment.context!!,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    fragment.requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_PERMISSION_CAMERA
                    )
                }
            }
        }
    }

    /**
     * Returns null when anything in either branch throws, including a missing or non-bitmap "data"
     * extra, because the exception is caught while photo is still null.
     */
    fun consumeUpdatedImage(imageData: Intent, activity: Activity): Bitmap? {
        var photo: Bitmap? = null
        try {
            if (imageData.data == null) {
                // With no data Uri the result is treated as a camera thumbnail; it is saved to the
                // cache file so the Uri-based sampling and EXIF path can read it back.
                val thePhoto = imageData.extras?.get("data") as Bitmap
                val uri = Uri.fromFile(convertBitmapToFile(activity, thePhoto))
                val updatedBitmap = handleSamplingAndRotationBitmap(activity, uri)
                return updatedBitmap
            } else {
                val selectedImage = imageData.data
                val fileAsset = activity.contentResolver
                    .openAssetFileDescriptor(selectedImage!!, "r")

                // createInputStream yields a FileInputStream over the descriptor, which matches
                // decodeFileStream's parameter; the full-size decode is only afterwards shrunk by
                // compressUserPhoto.
                val fos = fileAsset!!.createInputStream()
                photo = compressUserPhoto(decodeFileStream(fos))
            }
        } catch (e: Exception) {
            DLog.e("H15 card : Error loading selected image ", e)
        }
        return photo

    }

    /**
     * Uses JPEG quality 100 and Base64 DEFAULT flags, so long output contains line breaks; a null
     * bitmap leaves the stream empty.
     */
    suspend fun getEncodedImage(bitmap: Bitmap?): String {
        return withContext(Dispatchers.IO) {
            val stream = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
        }
    }

    /**
     * Reverses getEncodedImage. decodeByteArray yields null when the bytes are not a decodable
     * image, while malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    suspend fun getDecodedImage(encodedImage: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            val decodedByte = Base64.decode(encodedImage, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
        }
    }

    private fun compressUserPhoto(source: Bitmap?): Bitmap? {
        // Width at or above MAX_IMAGE_WIDTH is scaled to MAX_IMAGE_WIDTH wide with the height
        // scaled proportionally; a 3000x2000 pick becomes 160x106. Narrower images
        // pass through unchanged, including very tall ones.
        return if (source != null && source.width >= MAX_IMAGE_WIDTH) {
            // Always equals MAX_IMAGE_WIDTH here, because this branch requires the width to be at
            // or above it.
            val width = source.width.coerceAtMost(MAX_IMAGE_WIDTH)
            // Multiplying as Long avoids Int overflow before the division, and the floor of 1
            // keeps createScaledBitmap from getting a zero height: 10000x50 gives 50*160/10000 =
            // 0, which is raised to 1.
            val height = (source.height.toLong() * width / source.width).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(
                source!!, width, height, false
            )
        } else {
            source
        }

    }

    /**
     * Used to decode a provided file with the provided sampling.
     *
     * @param path
     * @param sampling
     * @return
     */
    private fun decodeFile(path: String, sampling: Int): Bitmap {
        val decodingOpts = BitmapFactory.Options()
        // BitmapFactory treats inSampleSize as a power of two and rounds other values down, so a
        // value of 3 decodes at half size in each dimension.
        decodingOpts.inSampleSize = sampling
        val bm = BitmapFactory.decodeFile(path, decodingOpts)
        return bm
    }

    /**
     * Used to decode a provided file stream without sampling.
     * If decoding fails the resulting null object will be returned.
     *
     * @param fis
     * @return
     */
    private fun decodeFileStream(fis: FileInputStream): Bitmap? {
        val decodingOpts = BitmapFactory.Options()
        decodingOpts.inSampleSize = 1
        return BitmapFactory.decodeStream(fis, null, decodingOpts)
    }


    /**
     * Decodes the same way as getDecodedImage, but synchronously on the calling thread; flag 0 is
     * Base64.DEFAULT.
     */
    fun decodeBitmap(encodedImage: String): Bitmap {
        val decodedByte = android.util.Base64.decode(encodedImage, 0)
        return BitmapFactory
            .decodeByteArray(
                decodedByte, 0,
                decodedByte.size
            )
    }

    /**
     * Decodes the Uri in two passes, bounds first and pixels second, so the sample size is known
     * before pixels are decoded; returns null if any step throws.
     */
    private fun handleSamplingAndRotationBitmap(context: Context?, selectedImage: Uri): Bitmap? {
        try {
            // These caps only steer sampling and are far above MAX_IMAGE_WIDTH, so camera images
            // are never narrowed to 160.
            val MAX_HEIGHT = 1024
            val MAX_WIDTH = 1024

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = android.graphics.BitmapFactory.Options()
            options.inJustDecodeBounds = true
            var imageStream =
                context?.contentResolver?.openInputStream(selectedImage)
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns
            // no bitmap.
            var bitmap = android.graphics.BitmapFactory.decodeStream(imageStream, null, options)
            imageStream?.close()

            // Calculate inSampleSize
            options.inSampleSize =
                calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            // The stream is reopened because the bounds pass has already consumed the first one.
            imageStream =
                context?.contentResolver?.openInputStream(selectedImage)
            bitmap = android.graphics.BitmapFactory.decodeStream(imageStream, null, options)
            // rotateImageIfRequired opens the same Uri a third time to read its EXIF data.
            bitmap = rotateImageIfRequired(context, bitmap, selectedImage)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * With 1024x1024 caps, a 4000x3000 image gives ratios 4 and 3, so 3 is picked. Then
     * 12,000,000/9 is about 1.33 million pixels, under the 2,097,152 cap, so 3 is returned.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Images within both caps keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            val heightRatio = (height.toFloat() / reqHeight.toFloat()).roundToInt()
            val widthRatio = (width.toFloat() / reqWidth.toFloat()).roundToInt()

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio

            // Float math keeps width times height from overflowing Int on very large images.
            val totalPixels = width * height.toFloat()

            // Anything more than 2x the requested pixels we'll sample down further
            val totalReqPixelsCap = reqWidth * reqHeight * 2.toFloat()

            // The smaller ratio can still leave too many pixels, so the size is raised by one
            // until the sampled area fits under the cap.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
        }
        return inSampleSize
    }

    /**
     * Returns the bitmap rotated to its EXIF orientation, or unchanged for other orientation
     * values. Returns null when the Uri cannot be opened or reading fails.
     */
    private fun rotateImageIfRequired(context: Context?, img: Bitmap?, selectedImage: Uri): Bitmap? {
        try {
            val input = context?.contentResolver?.openInputStream(selectedImage)
            if (input != null) {

                // The InputStream constructor of ExifInterface exists only from API 24, so older
                // releases read the Uri's path, which works for the file Uri from
                // convertBitmapToFile.
                val ei: ExifInterface =
                    if (Build.VERSION.SDK_INT > 23) ExifInterface(input) else ExifInterface(
                        selectedImage.path!!
                    )

                val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                // Mirrored and transposed orientations fall to the else branch and come back
                // unrotated.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> return rotateImage(img, 90)
                    ExifInterface.ORIENTATION_ROTATE_180 -> return rotateImage(img, 180)
                    ExifInterface.ORIENTATION_ROTATE_270 -> return rotateImage(img, 270)
                    else -> return img
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Rotates through a filtered matrix copy and then recycles the source, so callers must use
     * only the returned bitmap; a null input yields null.
     */
    private fun rotateImage(img: Bitmap?, degree: Int): Bitmap? {
        img?.let {
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
            img.recycle()
            return rotatedImg
        }
        return null
    }

    /**
     * Writes to one fixed file name in the cache directory, so each call overwrites the previous
     * image. createNewFile just returns false when the file exists, and FileOutputStream truncates
     * it.
     */
    fun convertBitmapToFile(context: Context, bitmap: Bitmap): File {
        //create a file to write bitmap data
        val f = File(context.cacheDir, "profile_image_file.jpg")
        f.createNewFile()

        //Convert bitmap to byte array
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bitmapData = bos.toByteArray()

        //write the bytes in file
        val fos = FileOutputStream(f)
        fos.write(bitmapData)
        fos.flush()
        fos.close()
        return f
    }

    /**
     * Runs the upload body on Dispatchers.IO and hands its nullable result back to the suspended
     * caller.
     */
    suspend fun uploadImage(file: File, segment: String): String? {
        return withContext(Dispatchers.IO) {
            uploadImageBody(segment, file)
        }
    }

    /**
     * Runs the save body on Dispatchers.IO, so callers may invoke it from the main thread.
     */
    suspend fun saveProfileImage(fields: ArrayList<KeyValuePair<*>>?, segment: String): Any? {
        return withContext(Dispatchers.IO) {
            saveProfileImageBody(segment, fields)
        }
    }

    companion object {
        /**
         * The request codes are distinct, so the fragment's activity-result and permission-result
         * handlers can tell which flow answered.
         */
        const val REQUEST_PICK_USER_PHOTO = 2
        const val REQUEST_IMAGE_CAPTURE = 3
        const val REQUEST_PERMISSION_CAMERA = 4
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 5
        /**
         * This width cap applies only to images from the pick flow, through compressUserPhoto.
         */
        private val MAX_IMAGE_WIDTH = 160
        private const val TAG = "User Profile Image Helper"
    }
}
