/*
 * The class holds no fields; its nested Result enum gives the two outcomes.
 */
package com.belrelia.sdk.core.user.account.models;

/**
 * Outcome of a password change.
 */
public class ChangePasswordResponse {

    public enum Result {
        Success,
        Failure
    }
}
