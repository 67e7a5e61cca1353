/*
 * Two callbacks that the gate page's script triggers; implementers decide how to close or retry.
 */
package com.belravel.common.android.interfaces;

/**
 * A screen that shows the sign-in gate page; the page's script closes or retries the gate.
 */
public interface SSOGateListener {

    void closeGate();

    void retryGate();
}
