/*
 * Holds the message and raw body text shared by the REST result types; toString throws if either
 * lateinit field is unset.
 */
package com.selrorel.core.model.entity.server

abstract class BaseRestResult {

    lateinit var responseMessage: String

    lateinit var responseBody: String

    override fun toString(): String =
        "BaseRestResult{" +
                "responseMessage='" + responseMessage + '\''.toString() +
                ", responseBody='" + responseBody + '\''.toString() +
                '}'.toString()
}
