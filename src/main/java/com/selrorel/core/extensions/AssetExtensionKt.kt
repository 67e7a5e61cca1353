/*
 * Helpers that read assets as text, file names or bitmaps, or copy one asset into the public
 * Downloads folder; each catches its own failures and returns a fallback (empty string, empty list
 * or null) instead of throwing.
 */
package com.selrorel.core.extensions

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

fun AssetManager.getTextFromAssetFile(fileName: String): String {
    return try {
        val inputStream = open(fileName)
        // Sizes the buffer from available() and fills it with a single read, then decodes the
        // bytes as UTF-8.
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        String(buffer)
    } catch (ex: IOException) {
        ""
    }
}

fun AssetManager.getAssetsFileList(path: String): List<String> {
    return try {
        // list returns the entry names directly under path, and a null result also becomes an
        // empty list.
        list(path)?.toList() ?: emptyList()
    } catch (e: IOException) {
        ArrayList(0)
    }
}

fun AssetManager.getBitmapFromAssets(fileName: String): Bitmap? {
    return try {
        // Any exception, including a missing asset, gives null; decodeStream itself returns null
        // for data it cannot decode.
        BitmapFactory.decodeStream(this.open(fileName))
    } catch (e: Exception) {
        null
    }
}

fun AssetManager.getFileFromAsset(assetPath: String, fileName: String): File? {
    var input: InputStream? = null
    var output: FileOutputStream? = null
    val downloadDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)

    try {
        // If a file with this name already exists, it is returned as is without copying.
        if (!downloadDir.exists()) {

            input = this.open("$assetPath/$fileName")
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)

            output = FileOutputStream(downloadDir)
            output.write(buffer, 0, size)
            output.flush()
        }
    } catch (ex: Exception) {
        // The finally block still closes both streams before null is returned.
        return null
    } finally {
        output?.close()
        input?.close()
    }
    return downloadDir
}

fun AssetManager.getTextFromAsset(fileName: String, assetPath: String? = null): String? {
    return try {
        val filePath = if (assetPath != null) "$assetPath/$fileName" else fileName
        val inputStream = this.open(filePath)
        val reader = inputStream.bufferedReader()
        reader.use { it.readText() }
    } catch (e: Exception) {
        null
    }
}
