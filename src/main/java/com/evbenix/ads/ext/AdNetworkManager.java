/*
 * Process-wide registry, reached through INSTANCE, that maps integer ad source ids to the adapter
 * creator and native ad controller registered for them. It also keeps a separate list of source
 * ids flagged for AdMob mediation. Registration and single-id lookups are synchronized on the
 * instance.
 */
package com.evbenix.ads.ext;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AdNetworkManager {
    public static final AdNetworkManager INSTANCE = new AdNetworkManager();

    /**
     * SparseArray keeps its keys sorted in ascending order, so getVirgoMediationAdSource returns
     * ids in that order; registering 21 and then 13 gives [13, 21].
     */
    private SparseArray<IAdNetworkAdapterCreator> adNetworkAdapterCreatorMap =
            new SparseArray<>();
    private SparseArray<VNativeAdController> vNativeAdControllerMap =
            new SparseArray<>();
    /**
     * Duplicates are kept: registering 11 twice leaves 11 in the list twice.
     */
    private List<Integer> supportAdmobMediationAdSource = new ArrayList<>();

    public synchronized void regAdmobMediationAdSource(int... sources) {
        for (int source : sources) {
            supportAdmobMediationAdSource.add(source);
        }
    }

    /**
     * Returns the backing list itself, so callers see later registrations and can modify it.
     */
    public List<Integer> getAdmobMediationAdSource() {
        return supportAdmobMediationAdSource;
    }

    /**
     * Lists only ids that have an adapter creator; an id registered with just a controller is left
     * out. Returns an empty list when nothing is registered.
     */
    public List<Integer> getVirgoMediationAdSource() {
        List<Integer> sources = new ArrayList<>();
        int size = adNetworkAdapterCreatorMap.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int key = adNetworkAdapterCreatorMap.keyAt(i);
                sources.add(key);
            }
        }
        return sources;
    }

    /**
     * A later call for the same source replaces the earlier entry, but a null argument leaves any
     * existing entry for that map unchanged.
     */
    public synchronized void regAdSource(int source, IAdNetworkAdapterCreator adNetworkAdapterCreator, VNativeAdController adController) {
        if (adNetworkAdapterCreator != null) {
            adNetworkAdapterCreatorMap.put(source, adNetworkAdapterCreator);
        }
        if (adController != null) {
            vNativeAdControllerMap.put(source, adController);
        }
    }

    /**
     * Returns null for an id that was never registered with a creator.
     */
    public synchronized IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int adSource) {
        return adNetworkAdapterCreatorMap.get(adSource);
    }

    public synchronized VNativeAdController getVNativeAdController(int adSource) {
        return vNativeAdControllerMap.get(adSource);
    }
}
