package com.selrorel.core.util

/**
 * File provider for the SDK package.
 */
@InternalFifteenSofSdk
class FileProvider : androidx.core.content.FileProvider()
