package com.belrelia.sdk.core.networking

/**
 * Both halves of the result of an [AXSCall] in one object.
 */
interface AXSCallback<in Data, in Error> : AXSSuccessCallback<Data>, AXSErrorCallback<Error>
