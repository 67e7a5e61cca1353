/*
 * Maps integer codes 0 to 4 to card kinds. getValue scans the constants with Compare and returns
 * None for any code outside that range, so getValue(9) gives None and never null.
 */
package com.belrelia.sdk.core.enums.flashseats;

@Deprecated
public enum CardType {
    None(0),
    Visa(1),
    MasterCard(2),
    Amex(3),
    Discover(4);

    private int val;

    CardType(int val) {
        this.val = val;
    }

    public int getVal() { return val; }

    public static CardType getValue(int value) {
        CardType[] values = CardType.values();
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
