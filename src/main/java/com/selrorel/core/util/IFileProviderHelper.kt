package com.selrorel.core.util

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Lets callers supply their own file provider authority when turning a File into a content Uri.
 */
@InternalFifteenSofSdk
/**
 * Helper class which implements details of how to convert file to a uri without actually
 * knowing it in the current SDK
 */
interface IFileProviderHelper {

    fun getUriForFile(context: Context, file: File): Uri

}
