/*
 * Resolves a string resource id by name once per name and keeps it in a static map shared by all
 * callers, so later lookups skip getIdentifier.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up resource ids by name (for resources that an app may or may not define).
 */
public class ResourceCache {

    private static final Map<String, Integer> stringIds = new HashMap<>();

    /**
     * @return the id of the string resource with this name
     * @throws Resources.NotFoundException when the app does not define it
     */
    public static synchronized int retrieveStringResourceId(Context context, String name) {
        Integer id = stringIds.get(name);
        // Only found ids are stored; because 0 is never cached, a missing name throws again on
        // every call.
        if (id == null) {
            id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id == 0) {
                throw new Resources.NotFoundException("String resource " + name + " not found");
            }
            stringIds.put(name, id);
        }
        return id;
    }
}
