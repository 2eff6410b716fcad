/*
 * Loads a fixed list of optional ad-network extension classes by reflection and registers what
 * each one offers with the shared AdNetworkManager. Each name found on the classpath is created
 * through its no-arg constructor. If the instance implements IMoreExt, init(context) runs before
 * its per-source getters are called for each id it reports. Names that are absent or cannot be
 * instantiated are skipped silently, and the loop moves on to the next name.
 */
package com.evbenix.ads.ext;

import android.content.Context;

public final class AdExtensionLoader {
    private static final String[] EXT_CLASS_NAMES = {
            "com.virgo.kika.VirgoExtKika",
            "com.virgo.applovin.VirgoExtAppLovin",
            "com.virgo.unity.VirgoExtUnity",
            "com.virgo.mopub.VirgoExtMopub",
            "com.virgo.adcolony.VirgoExtAdColony",
            "com.virgo.vungle.VirgoExtVungle",
    };

    public static void initExtensions(Context context) {
        for (String className : EXT_CLASS_NAMES) {
            try {
                Class<?> clazz = Class.forName(className);
                Object object = clazz.newInstance();
                // An object that does not implement IMoreExt is created and then ignored.
                if (object instanceof IMoreExt) {
                    ((IMoreExt) object).init(context);
                    int[] sources = ((IMoreExt) object).supportedSources();
                    for (int source : sources) {
                        IAdNetworkAdapterCreator adNetworkAdapterCreator =
                                ((IMoreExt) object).getAdNetworkAdapterCreator(source);
                        VNativeAdController vNativeAdController =
                                ((IMoreExt) object).getVNativeAdController(source);
                        // regAdSource drops a null creator or a null controller on its own, so an
                        // extension can return null for either one and still register the other.
                        AdNetworkManager.INSTANCE.regAdSource(source, adNetworkAdapterCreator, vNativeAdController);
                    }
                }
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
                // extension not bundled in this build
            }

        }
    }
}
