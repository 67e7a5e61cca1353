/*
 * Immutable paging counts: the overall total, rows per page and the page number, copied from a
 * response's meta block.
 */
package com.belrelia.sdk.core.event.models;

public class MetaInfo {

    private int total;
    private int rows;
    private int page;

    public MetaInfo(int total, int rows, int page) {
        this.total = total;
        this.rows = rows;
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public int getRows() {
        return rows;
    }

    public int getPage() {
        return page;
    }
}
