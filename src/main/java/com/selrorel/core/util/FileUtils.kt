package com.selrorel.core.util

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.selrorel.core.di.ForApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import javax.inject.Inject

/**
 * Set of useful file management methods
 */
class FileUtils @Inject constructor(@ForApplication private val context: Context) {

    companion object {

        private const val PICTURES_AND_MOVIES_FOLDER_NAME = "15SoFSdk"

        private const val LOGS_FOLDER = "logs"

        private val picturesExternalDataPath: File
            get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        private val downloadsExternalDataPath: File
            get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        private val logsPath: File
            get () = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), LOGS_FOLDER)

        /**
         * Streams are closed only on success; an exception while copying leaves both open.
         */
        fun copyFile(src: File, dst: File) {
            val inStream = FileInputStream(src)
            val outStream = FileOutputStream(dst)

            val buffer = ByteArray(1024)
            var read = inStream.read(buffer)
            // read returns -1 at end of stream; 0 is also treated as the end here.
            while (read > 0) {
                outStream.write(buffer, 0, read)
                read = inStream.read(buffer)
            }

            inStream.close()
            outStream.close()
        }

        /**
         * Copies the file to downloads folder
         *
         * @param file file that will be copied to downloads folder
         * @param mimeType the type of file (e.g. "image/jpeg")
         * @param newFilename new file name (optional).
         */
        fun copyFileToDownloads(context: Context, file: File, mimeType: String, newFilename: String?) {
            val filename = newFilename ?: file.name

            // From Android Q onward, files go through MediaStore instead of direct paths into
            // shared storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveFileUsingMediaStore(context, file, filename, mimeType)
            } else {
                val downloadsFolder = downloadsExternalDataPath
                val newFile = File(downloadsFolder, filename)

                try {
                    copyFile(file, newFile)
                } catch (exc: IOException) {
                    exc.printStackTrace()
                }
            }
        }

        @RequiresApi(Build.VERSION_CODES.Q)
        private fun saveFileUsingMediaStore(context: Context, file: File, fileName: String, mimeType: String) {
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.MIME_TYPE, mimeType)
                // RELATIVE_PATH places the entry in the public Downloads folder.
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)

            // insert returns null on failure, and then nothing is written.
            uri?.let {
                FileInputStream(file).use { inputStream ->
                    resolver.openOutputStream(it).use { outputStream ->
                        inputStream.copyTo(outputStream!!, DEFAULT_BUFFER_SIZE)
                    }
                }
            }
        }
    }

    /**
     * Gets cache path that belongs to the SDK inside app's cache folder
     */
    fun getCacheOwnPath() =
        getDirectoryWithMoreAvailableSpace(context.cacheDir, context.externalCacheDir)

    /**
     * Gets general logs file path
     */
    private fun getLogsPath(): File {

        // Unlike logsPath, this places logs under the internal cache so they can be shared through
        // the file provider.
        return File(context.cacheDir, LOGS_FOLDER)
    }

    /**
     * Returns the external directory if it exists and has at least as much free space as the internal one,
     * otherwise the internal directory
     *
     * @param internalPath the internal directory
     * @param externalPath the external directory, may be null
     */
    private fun getDirectoryWithMoreAvailableSpace(internalPath: File, externalPath: File?): File {
        val internalFreeSpace = internalPath.freeSpace
        // A missing external directory counts as 0 bytes and is never chosen.
        val externalFreeSpace = externalPath?.freeSpace ?: 0

        // Ties favour external, e.g. 500 MB internal and 500 MB external returns external.
        return if (externalPath != null && internalFreeSpace <= externalFreeSpace) {
            externalPath
        } else {
            internalPath
        }
    }

    /**
     * Creates the file with logs
     *
     * @param text the text that will be written to file
     * @return created file
     */
    fun createLogsFile(text: String): File {
        val messageId = UUID.randomUUID()
        // The UUID keeps names unique when two files are created in the same second.
        val fileName = "15SoF_Logs_${SimpleDateFormat("yyyyMMdd_HHmmss", AppUtils.locale).format(Date())}_$messageId.txt"

        val file = getLogsPath()
        if (!file.exists()) {
            file.mkdirs()
        }
        val partFile = File(file, fileName)
        if (!partFile.exists()) {
            partFile.createNewFile()
        }
        // Opened in append mode, but the UUID makes the file new, so it holds only this text.
        val outputStream = FileOutputStream(partFile, true)
        val writer = OutputStreamWriter(outputStream)
        writer.append(text)
        writer.flush()
        writer.close()
        outputStream.close()

        return partFile
    }

    /**
     * Creates the image file in the cache directory of the application
     *
     * @return instance of @File
     */
        fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", AppUtils.locale).format(Date())
        val imageFileName = "Selfie_$timeStamp"

        // createTempFile adds random characters between the prefix and ".jpg", so names stay
        // unique within a second.
        return File.createTempFile(imageFileName, ".jpg", context.cacheDir)
    }

}
