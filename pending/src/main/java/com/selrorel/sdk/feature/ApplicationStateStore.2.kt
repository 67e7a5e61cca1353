package com.selrorel.sdk.feature

import android.os.Handler
import android.os.Looper

import com.selrorel.sdk.di.manager.ToothpickManager

fun acceptApplicationStateStoreWish(wish: ApplicationStateStore.Wish) {
    // Posts to the main thread so the store receives wishes there regardless of the calling
    // thread, such as a messaging service worker.
    Handler(Looper.getMainLooper()).post {
        ToothpickManager.appScope.getInstance(ApplicationStateStore::class.java).accept(wish)
    }
}
