/*
 * Holds one statistic's label, its display text and a numeric sort key derived from that text, so
 * a table can order rows with compareTo while still showing the original text.
 */
package com.belravel.common.android.util.tablet;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One statistic of a stats table: its name, the text shown and the number it sorts by.
 */
public class SortStat implements Serializable, Comparable<SortStat> {

    private static final long serialVersionUID = 1L;

    public String name = "";
    public String value = "";
    public double sortValue;

    public SortStat() {
    }

    public SortStat(String name, String value) {
        this.name = name;
        this.value = value;
        this.sortValue = parse(value);
    }

    /** from {@code <Stat Name=".." Value=".."/>} */
    public SortStat(Node node) {
        // An empty Value attribute, or a missing one, falls back to the element's text.
        this(node.getAttributeWithName("Name"), node.getAttributeWithName("Value").isEmpty()
                ? node.getText() : node.getAttributeWithName("Value"));
    }

    private static double parse(String value) {
        try {
            // Percent signs are removed first, so "45.2%" sorts as 45.2; text that does not parse,
            // such as "-" or "", sorts as 0, and so does a null value, because its
            // NullPointerException is caught too.
            return Double.parseDouble(value.replace("%", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public int compareTo(SortStat other) {
        return Double.compare(sortValue, other.sortValue);
    }

    @Override
    public String toString() {
        return value;
    }
}
