/*
 * Holds fixed integer ids: _all is 0 and the seven named ids run consecutively from 1 to 7.
 */
package com.belrelia.app;

public class BR {
    public static final int _all = 0;
    public static final int group = 1;
    public static final int item = 2;
    public static final int member = 3;
    public static final int page = 4;
    public static final int player = 5;
    public static final int slide = 6;
    public static final int style = 7;
}
