package com.selrorel.core.util

import com.selrorel.core.statics.AppConstants
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Timestamped log buffer; sizeLimit 0 or less means no limit.
 */
@InternalFifteenSofSdk
/**
 * A simple class that holds logs
 */
open class LogHolder(private val sizeLimit: Int = 0) {

    private var builder = StringBuffer()

    private val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", AppConstants.DEBUG_LOCALE)

    /**
     * Appends text to logs
     *
     * @param text the text to append
     */
    fun append(text: String) {
        val timeStamp = simpleDateFormat.format(Date())
        builder.append(timeStamp)
        builder.append(" : ")
        builder.append(text)
        builder.appendLine()

        // Over the limit, only the newest sizeLimit characters are kept, e.g. limit 100 and length
        // 130 drops the first 30.
        if (sizeLimit > 0 && builder.length > sizeLimit) {
            val logs = getLogs()
            clear()

            // The cut can land mid-line, so the first kept line may be partial.
            val offset = if (logs.length > sizeLimit) logs.length - sizeLimit else 0

            builder.append(logs.substring(offset, logs.length))
        }

    }

    /**
     * Returns the logs in the string
     *
     * @return all the logs
     */
    fun getLogs() = builder.toString()

    /**
     * Clears the logs content
     */
    fun clear() {
        builder.setLength(0)
    }

}
