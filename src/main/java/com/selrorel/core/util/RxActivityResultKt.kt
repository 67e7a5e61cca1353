/*
 * Extension functions that let an Activity or Fragment start an intent and receive its result as a
 * Single, by delegating to RxActivityResult.
 */
@file:JvmName("RxActivityResultKt")

package com.selrorel.core.util

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import io.reactivex.Single

fun Activity.startActivityAndGetResult(intent: Intent): Single<RxActivityResult.ActivityResult> =
    RxActivityResult.startActivityForResult(this, intent)

fun Fragment.startActivityAndGetResult(intent: Intent): Single<RxActivityResult.ActivityResult> =
    RxActivityResult.startActivityForResult(this, intent)
