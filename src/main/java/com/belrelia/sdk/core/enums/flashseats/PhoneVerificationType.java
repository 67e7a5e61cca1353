/*
 * Maps integer codes 0 to 2 to ways of delivering a phone verification. getValue scans the
 * constants with Compare and returns None for any other code, so getValue(5) gives None.
 */
package com.belrelia.sdk.core.enums.flashseats;

@Deprecated
public enum PhoneVerificationType {
    None(0),
    TextMessage(1),
    VoiceCall(2);

    private int val;

    PhoneVerificationType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public static PhoneVerificationType getValue(int value) {
        PhoneVerificationType[] values = PhoneVerificationType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].Compare(value)) {
                return values[i];
            }
        }
        return None;
    }

    public boolean Compare(int value) {
        return this.val == value;
    }
}
