/*
 * Null-safe Bundle writers for chaining with ?.: each one returns the receiver, or null when the
 * bundle is null, and writes nothing in that case.
 */
package com.selrorel.sdk.extensions

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList

internal fun Bundle?.putParcelableBuild(key: String, value: Parcelable?) = this?.apply {
    putParcelable(key, value)
}

internal fun Bundle?.putIntBuild(key: String, value: Int?) = this?.apply {
    // A null Int leaves the key unset instead of storing a default.
    value?.let { putInt(key, it) }
}

internal fun Bundle?.putLongBuild(key: String, value: Long?) = this?.apply {
    value?.let { putLong(key, it) }
}

internal fun Bundle?.putStringBuild(key: String, value: String?) = this?.apply {
    putString(key, value)
}

internal fun Bundle?.putBooleanBuild(key: String, value: Boolean?) = this?.apply {
    // A null Boolean is stored as false, while the Int, Long and Serializable writers skip null
    // values entirely.
    putBoolean(key, value ?: false)
}

internal fun <T : Parcelable> Bundle?.putParcelableArrayListBuild(key: String, value: ArrayList<T>) = this?.apply {
    putParcelableArrayList(key, value)
}

internal fun <T : Serializable> Bundle?.putSerializableBuild(key: String, value: T?) = this?.apply {
    value?.let { putSerializable(key, it) }
}
