/*
 * One generic listener whose type parameter fixes what onSuccess receives, so each call picks its
 * own result type.
 */
package com.belrelia.sdk.core.events;

/**
 * Result listener of the legacy managers; a failure may carry no cause.
 */
public interface RequestListener<T> {

    void onSuccess(T result);

    void onFailure(Throwable error);
}
