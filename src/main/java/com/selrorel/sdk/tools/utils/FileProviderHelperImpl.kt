/*
 * Turns a File into a content Uri through the AndroidX FileProvider. The authority comes from
 * PackageManager on each call, for the core FileProvider component in the calling context's
 * package, so an undeclared provider throws NameNotFoundException.
 */
package com.selrorel.sdk.tools.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.Uri
import androidx.core.content.FileProvider
import com.selrorel.core.util.IFileProviderHelper
import java.io.File

class FileProviderHelperImpl: IFileProviderHelper {
    /**
     * FileProvider.getUriForFile also throws IllegalArgumentException when the file lies outside
     * the provider's configured paths.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    override fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(
            context,
            getFileProviderAuthority(context),
            file
        )

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getFileProviderAuthority(context: Context): String {
        val info: ProviderInfo = context.packageManager
            .getProviderInfo(
                ComponentName(
                    context,
                    com.selrorel.core.util.FileProvider::class.java
                ),
                PackageManager.GET_META_DATA
            )
        return info.authority
    }
}
