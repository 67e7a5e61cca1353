/*
 * Names the two ways a page's buttons can be laid out.
 */
package com.belravel.common.android.onboarding.modern;

/** layout of a page's buttons */
public enum Orientation {
    HORIZONTAL, VERTICAL
}
