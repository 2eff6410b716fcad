package com.evbenix.ads.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one UI component per ad link, made by the factory the SDK sets at init.
 */
public final class AdLinkResolver {
    private static AdLinkResolver instance;

    private AdUiComponentFactory factory;
    private final Map<Object, AdUiComponent> components = new HashMap<Object, AdUiComponent>();

    private AdLinkResolver() {
    }

    public static synchronized AdLinkResolver getInstance(Context context) {
        if (instance == null) {
            instance = new AdLinkResolver();
        }
        return instance;
    }

    public void setFactory(AdUiComponentFactory factory) {
        this.factory = factory;
    }

    /**
     * A link already seen keeps its component; a new one gets a component from the factory.
     * Does nothing before getInstance and setFactory.
     */
    public static synchronized void resolveOrFetch(Object linkData) {
        if (instance == null || instance.factory == null) {
            return;
        }
        if (!instance.components.containsKey(linkData)) {
            instance.components.put(linkData, instance.factory.create());
        }
    }
}
