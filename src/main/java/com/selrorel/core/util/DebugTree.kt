/*
 * Extends Timber's debug tree so each line logged through log goes both to logcat, through the
 * parent class, and to LogSender as a "priority/tag/message" string. Error calls given only a
 * message are turned into an ApplicationException and passed to the throwable overload, so those
 * entries carry a stack trace.
 */
package com.selrorel.core.util

import android.util.Log
import com.selrorel.core.exceptions.ApplicationException
import timber.log.Timber

class DebugTree : Timber.DebugTree() {

    override fun e(t: Throwable, message: String?, vararg args: Any) {
        super.e(t, message, *args)
    }

    override fun e(message: String, vararg args: Any) {
        val exception = ApplicationException(message, *args)

        e(exception, message, *args)
    }

    override fun e(t: Throwable) {
        super.e(t)
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, message, t)

        // Messages of 4000 characters or more get an extra blank logcat line after the parent's
        // output, while LogSender still receives the whole message as one string.
        if (message.length < 4000) {
            sendLogMessage(priority, tag, message)
        } else {
            super.log(priority, tag, " ", null)
            sendLogMessage(priority, tag, message)
        }
    }

    private fun sendLogMessage(priority: Int, tag: String?, message: String) {
        // Priority values outside the six Log constants are labelled "unknown".
        val priorityString = when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "A"
            else -> "unknown"
        }

        LogSender.append("$priorityString/$tag/$message")
    }
}
