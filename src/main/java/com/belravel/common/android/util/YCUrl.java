package com.belravel.common.android.util;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An app link of the form {@code yc://feature/NAME/?key=value&...} or
 * {@code yc://action/NAME/?key=value&...}; any other URL (http, https...) is kept as is.
 */
public class YCUrl implements Serializable {

    private static final long serialVersionUID = 2931675301472981136L;

    public static final String SCHEME = "yc";
    public static final String TYPE_FEATURE = "feature";
    public static final String TYPE_ACTION = "action";

    private final String url;
    /** "feature", "action" or null when the url is not a yc link */
    private String type;
    /** the feature or action name (upper case as written in the url) */
    private String name;
    private final LinkedHashMap<String, String> queryParameters = new LinkedHashMap<>();

    public YCUrl() {
        this("");
    }

    public YCUrl(String url) {
        // A null url becomes "", which parses to no type, no name and no parameters.
        this.url = url == null ? "" : url.trim();
        parse();
    }

    private void parse() {
        String rest = url;
        String query = null;
        int q = rest.indexOf('?');
        if (q >= 0) {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        if (rest.toLowerCase().startsWith(SCHEME + "://")) {
            String path = rest.substring((SCHEME + "://").length());
            List<String> segments = new ArrayList<>();
            for (String s : path.split("/")) {
                if (s.length() > 0) segments.add(s);
            }
            if (segments.size() > 0) type = segments.get(0).toLowerCase();
            if (segments.size() > 1) name = Uri.decode(segments.get(1));
        }
        // A fragment is cut from the query only; in a URL without '?', a '#' stays in the path and
        // can end up in the name.
        if (query != null) {
            int hash = query.indexOf('#');
            if (hash >= 0) query = query.substring(0, hash);
            for (String pair : query.split("&")) {
                if (pair.length() == 0) continue;
                int eq = pair.indexOf('=');
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                key = Uri.decode(key);
                // the first value of a repeated key wins
                if (!queryParameters.containsKey(key)) {
                    // Plus signs become %20 before decoding, so "q=a+b%21" yields "a b!"; a key
                    // without '=' maps to "".
                    queryParameters.put(key, Uri.decode(value.replace("+", "%20")));
                }
            }
        }
    }

    /** true when this is a yc:// link (feature or action) */
    public boolean isYCLink() {
        return type != null;
    }

    public boolean isFeature() {
        return TYPE_FEATURE.equals(type);
    }

    public boolean isAction() {
        return TYPE_ACTION.equals(type);
    }

    /** the feature name of a yc://feature/NAME link, else null */
    public String getFeature() {
        return isFeature() ? name : null;
    }

    /** the action name of a yc://action/NAME link, else null */
    public String getAction() {
        return isAction() ? name : null;
    }

    /** true when this is the action link yc://action/{actionName} */
    public boolean isBelraVelAction(String actionName) {
        return isAction() && name != null && name.equalsIgnoreCase(actionName);
    }

    public boolean isBelraVelFeature(String featureName) {
        return isFeature() && name != null && name.equalsIgnoreCase(featureName);
    }

    public String getQueryParameter(String key) {
        return queryParameters.get(key);
    }

    /**
     * Entries are scanned in URL order and the first key that matches in any case wins; Id=1&ID=2
     * keeps both keys, so "id" gives "1".
     */
    public String getQueryParameterIgnoreCase(String key) {
        for (Map.Entry<String, String> e : queryParameters.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * The live map is returned, so a caller's changes alter what getQueryParameter answers.
     */
    public Map<String, String> getQueryParameters() {
        return queryParameters;
    }

    public String toStringUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
