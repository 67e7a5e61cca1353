package com.belravel.nativemedia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static final int ycxrm_ic_launcher=0x7f080819;

        private drawable() {}
    }
    public static final class string {
        public static final int app_name=0x7f140293;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f15000a;
        public static final int AppTheme=0x7f15000b;

        private style() {}
    }
}
