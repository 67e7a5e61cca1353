/*
 * Lets a subscription chain end with addTo, which forwards to AutoDisposable.add.
 */
@file:JvmName("AutoDisposableKt")

package com.selrorel.core.tools.rx

import io.reactivex.disposables.Disposable

fun Disposable.addTo(autoDisposable: AutoDisposable) {
    autoDisposable.add(this)
}
