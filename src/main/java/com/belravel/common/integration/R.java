package com.belravel.common.integration;

/**
 * Resource ids used by the integration library, so that code here can reference them as R.string.XYZ.
 */
public final class R
{
    private R() {}

    public static final class string
    {
        private string() {}

        public static final int integration_common_library_app_name = 0x7f140902;
    }
}
