/*
 * Logs an uncaught throwable and queues it with the SDK error manager. It then passes the
 * throwable to the default handler that was in place when this object was constructed. If there
 * was no earlier handler, it exits the process with status -1.
 */
package com.belrelia.sdk.core.exceptions;

import android.util.Log;

import com.belrelia.sdk.core.AXSSDK;

/**
 * DO NOT USE
 */
@Deprecated
public class ErrorExceptionHandler implements Thread.UncaughtExceptionHandler{
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public ErrorExceptionHandler(){
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("Tag", "uncaughtException", e);

        AXSSDK.Modules.Managers.INSTANCE.getErrors().addToErrorQueue(e);

        if (defaultExceptionHandler != null) {
            defaultExceptionHandler.uncaughtException(t, e);
        } else {
            System.exit(-1);
        }
    }
}
