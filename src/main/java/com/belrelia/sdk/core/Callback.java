/*
 * Receivers must cast data to whatever type the issuing manager produces.
 */
package com.belrelia.sdk.core;

/**
 * Untyped result callback of the legacy managers.
 */
public interface Callback {

    void onSuccess(Object data);

    void onFailure(Exception exception);
}
