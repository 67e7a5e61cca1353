/*
 * A plain holder for one list entry: a row type, an untyped data object that adapters cast to what
 * they expect, and a selection flag.
 */
package com.belrelia.sdk.ui.adapters;

import com.belrelia.sdk.ui.enums.RecyclerViewRowType;

/**
 * A row of a list with headers: its type, its data and whether it is selected.
 */
public class RecyclerViewRow {

    /**
     * Defaults to ROW, so a row made with the no-argument constructor counts as an ordinary entry
     * until setType changes it.
     */
    private RecyclerViewRowType type = RecyclerViewRowType.ROW;
    private Object rowData;
    private boolean selected;

    public RecyclerViewRow() {
    }

    public RecyclerViewRow(RecyclerViewRowType type, Object rowData) {
        this.type = type;
        this.rowData = rowData;
    }

    public RecyclerViewRowType getType() {
        return type;
    }

    public void setType(RecyclerViewRowType type) {
        this.type = type;
    }

    public Object getRowData() {
        return rowData;
    }

    public void setRowData(Object rowData) {
        this.rowData = rowData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
