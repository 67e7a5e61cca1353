package com.selrorel.core.util

/**
 * Marks declarations meant for use inside the SDK only, not by host apps.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
annotation class InternalFifteenSofSdk
