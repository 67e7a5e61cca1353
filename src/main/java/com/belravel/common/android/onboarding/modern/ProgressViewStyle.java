package com.belravel.common.android.onboarding.modern;

/** how onboarding progress is shown */
public enum ProgressViewStyle {
    BAR, DOT, NONE
}
