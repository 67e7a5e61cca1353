/*
 * Serializable ad record filled from feed JSON. Its raw type string is turned into a Type by
 * Type.fromString.
 */
package com.belravel.common.android.ads;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One ad: an image with a click-through link, or a DoubleClick (ad manager) unit.
 */
public class AdData implements Serializable {

    /**
     * Fixed version id; changing it makes ads serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public enum Type {
        IMAGE, DOUBLECLICK, UNKNOWN;

        /**
         * Trims and upper-cases the string, so " dfp " gives DOUBLECLICK and "static" gives IMAGE.
         * Null or any other value gives UNKNOWN.
         */
        public static Type fromString(String value) {
            if (value == null) return UNKNOWN;
            switch (value.trim().toUpperCase()) {
                case "IMAGE": case "STATIC": return IMAGE;
                case "DOUBLECLICK": case "DFP": return DOUBLECLICK;
                default: return UNKNOWN;
            }
        }
    }

    /** key-values sent with a DoubleClick request */
    public static class DfpCustomParametersMapping implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Each key maps to a list of values.
         */
        public Map<String, List<String>> custom_parameters;
    }

    public String id;
    public String type;
    public String title;
    public String image_url;
    public String clickthrough_url;
    public String doubleclick_id;
    public DfpCustomParametersMapping dfpCustomParametersMapping;
}
