/*
 * Handles SignInWithPhoneServerResult response bodies ahead of the regular converter. It must be
 * registered before the JSON factory, because nextResponseBodyConverter only searches the
 * factories after this one.
 */
package com.selrorel.core.rest.client

import com.selrorel.core.model.entity.server.login.SignInWithPhoneServerResult
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * The phone sign-in request answers success with an empty body; that body becomes an empty
 * (successful) SignInWithPhoneServerResult instead of a JSON parse error. Other types and
 * non-empty bodies go to the next converter.
 */
class EmptyToPhoneResultConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Returning null tells Retrofit to try the next factory for every other type.
        if (type != SignInWithPhoneServerResult::class.java) {
            return null
        }
        val delegate = retrofit.nextResponseBodyConverter<SignInWithPhoneServerResult>(this, type, annotations)
        return Converter<ResponseBody, SignInWithPhoneServerResult> { body ->
            if (body.contentLength() == 0L) {
                body.close()
                SignInWithPhoneServerResult()
            } else {
                delegate.convert(body)
            }
        }
    }
}
