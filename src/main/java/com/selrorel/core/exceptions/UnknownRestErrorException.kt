/*
 * Carries the unrecognized result data and extends ApplicationException directly; toString shows
 * only resultData, not the message.
 */
package com.selrorel.core.exceptions

class UnknownRestErrorException(val resultData: Any, detailMessage: String, vararg args: Any) : ApplicationException(detailMessage, *args) {

    override fun toString(): String {
        return "UnknownRestErrorException{" +
                "resultData=" + resultData +
                '}'
    }

}
