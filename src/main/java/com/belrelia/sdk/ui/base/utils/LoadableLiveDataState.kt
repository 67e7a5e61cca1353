/*
 * An immutable snapshot of the loaded data and whether a load is still running.
 */
package com.belrelia.sdk.ui.base.utils

data class LoadableLiveDataState<T>(val data: T, val isLoading: Boolean,
                                    internal val shouldCancelTask: Boolean = true)
