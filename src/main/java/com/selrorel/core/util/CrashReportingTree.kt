/*
 * Forwards each warning or error to LogSender as one text entry.
 */
package com.selrorel.core.util

import android.util.Log
import timber.log.Timber

/**
 * Production tree: only warnings and errors are kept, and they go to the log buffer that
 * LogSender sends.
 */
class CrashReportingTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority < Log.WARN) {
            return
        }
        // Verbose, debug and info never reach this line; WARN becomes W and ERROR or ASSERT
        // becomes E, giving entries like E/Net/timeout followed by the stack trace.
        val priorityString = if (priority == Log.WARN) "W" else "E"
        LogSender.append("$priorityString/$tag/$message" + (t?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
    }
}
