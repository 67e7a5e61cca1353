/*
 * Gives every legacy model two outputs: JSON through the shared Gson of ResourceManager, and table
 * row values where a subclass provides them.
 */
package com.belrelia.sdk.core.models;

import android.content.ContentValues;

import com.belrelia.sdk.core.managers.ResourceManager;

/**
 * Base of the legacy models: a model can be written as JSON and, where it is stored in a table,
 * as the row values of that table (subclasses that are stored override toContentValues).
 */
public class BaseModel {

    public BaseModel() {
    }

    /**
     * The values of the table row that stores this model; null for models that are not stored in
     * a table.
     */
    public ContentValues toContentValues() {
        return null;
    }

    public String toJson() {
        // The runtime class is serialized, so subclass fields are written too, and null fields are
        // left out by Gson default.
        return ResourceManager.getInstance().getGsonInstance().toJson(this);
    }
}
