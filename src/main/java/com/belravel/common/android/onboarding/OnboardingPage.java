/*
 * Names the actions an onboarding button can request.
 */
package com.belravel.common.android.onboarding;

/**
 * Onboarding page constants.
 */
public class OnboardingPage {

    /** what an onboarding action asks for */
    public enum PageActionType {
        NEXT_PAGE, END_ONBOARDING, PUSH, LOCATION, BEACON, GIMBAL, MICROPHONE;

        /** the type of an action name (any case), or null */
        public static PageActionType fromString(String value) {
            if (value == null) return null;
            for (PageActionType t : values()) {
                // Matching trims and ignores case, e.g. " push " gives PUSH. An unknown name or
                // null gives null.
                if (t.name().equalsIgnoreCase(value.trim())) {
                    return t;
                }
            }
            return null;
        }
    }
}
