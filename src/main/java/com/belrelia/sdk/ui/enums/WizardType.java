/*
 * Maps the find tickets wizard steps to numbers and back again through the two getValue methods.
 */
package com.belrelia.sdk.ui.enums;

/**
 * The steps of the find tickets wizard; each value is the step's group number plus one.
 */
public enum WizardType {
    NONE(0),
    QUANTITY(1),
    PRICERANGE(2),
    SECTION(3);

    private final int value;

    WizardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The step with the given value, or NONE.
     */
    public static WizardType getValue(int value) {
        // Searches the four values in turn; any unknown number, such as 7, gives NONE rather than
        // null.
        for (WizardType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
