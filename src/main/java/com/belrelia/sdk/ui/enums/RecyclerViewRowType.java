/*
 * The kinds of row a recycler list can hold: header, plain row and footer.
 */
package com.belrelia.sdk.ui.enums;

public enum RecyclerViewRowType {
    HEADER,
    ROW,
    FOOTER
}
