package com.evbenix.ads.internal.track.business;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Common shape of the business records: named text fields under one fixed category, handed to
 * AdHelper.logBusinessEvent as a map.
 */
public abstract class BusinessRecord {
    /**
     * Kept in the order the fields were put, so toString reads like the builder chain.
     */
    final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();

    /**
     * A null value is skipped, so the field is left out of the event.
     */
    final void put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }

    public abstract String getCategory();

    /**
     * Returns a copy, so the record is not changed by whoever receives the map.
     */
    public final HashMap<String, String> toHashMap() {
        return new HashMap<String, String>(fields);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
