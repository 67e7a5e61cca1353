/*
 * Lazily created, process-wide singleton; getInstance is synchronized so that concurrent first
 * calls still build only one instance.
 */
package com.belrelia.sdk.core.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Holds the shared resources of the legacy SDK classes, such as the single Gson instance used to
 * read and write the stored models.
 */
public class ResourceManager {

    private static ResourceManager sharedInstance;

    private final Gson gsonInstance;

    private ResourceManager() {
        // A plain GsonBuilder with nothing registered, so toJson uses Gson defaults:
        // SerializedName keys, with null fields left out.
        gsonInstance = new GsonBuilder().create();
    }

    public static synchronized ResourceManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ResourceManager();
        }
        return sharedInstance;
    }

    public Gson getGsonInstance() {
        return gsonInstance;
    }
}
