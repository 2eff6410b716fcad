package com.evbenix.ads.cache;

import android.content.Context;

import com.evbenix.ads.ext.VNativeAdController;
import com.evbenix.ads.internal.utils.AdAppInfo;
import com.evbenix.ads.internal.utils.ExecutorHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AdManager management center adpolicy
 */
public class AdManager {
    /**
     * Single process-wide instance, created lazily by getInstance. Only the Context from the first
     * call is kept.
     */
    private static volatile AdManager instance;
    /**
     * Static, so every caller sees one policy. It is replaced only through setPolicy, which
     * notifies listeners when the reference changes.
     */
    private static AdConfig policy;

    /**
     * Fired whenever setPolicy installs a different object, which may be null.
     */
    public interface PolicyListener {
        void onPolicyLoaded(AdConfig policy);
    }

    private VNativeAdController policyFetcher;
    private PolicyStore policyStore;

    private Set<VNativeAdController> sources = Collections.synchronizedSet(new HashSet<VNativeAdController>());
    private Set<PolicyListener> listeners = Collections.synchronizedSet(new HashSet<PolicyListener>());
    /**
     * Set only inside loadPolicySync. getPolicy reads it so it does not queue another load while
     * one is running.
     */
    private boolean loadingPolicy = false;
    /**
     * Local switch, ANDed with the policy's own flag in isEnabled. It decides alone when no policy
     * is held.
     */
    private boolean enabled=true;

    private AdManager(Context context) {
        policyFetcher = new PolicyFetcher(context);
        policyStore = new PolicyStore(context);
    }

    /**
     * Double-checked creation under the class lock. Contexts passed on later calls are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * adPolicy RefreshPolicy.
     */
    public final void refreshPolicy() {
        // Clears the stored copy first, then fetches without the expiry check that loadPolicySync
        // does. The in-memory policy stays in place until a fetch succeeds.
        policyStore.clearPolicy();
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadPolicy();
            }
        });
    }

    /**
     * Get theAdPolicy,If we don't have it locally, go to the server to grab it.
     *
     * @return AdPolicy
     */
    public final AdConfig getPolicy() {
        // Lazy fill from the store on first use. The store may return null, which leaves the
        // policy unset.
        if (policy == null) {
            setPolicy(policyStore.getPolicy());
        }

        // A missing or expired policy is still returned, possibly null or stale, while the reload
        // runs in the background. Callers must handle null.
        if (policy == null || policy.isExpired()) {
            if (!loadingPolicy){
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadPolicySync();
                    }
                });
            }
        }

        return policy;
    }

    /**
     * With a policy, both its flag and the local flag must be true. Without one, the local flag
     * decides. Like getPolicy, this can start a background load.
     */
    public final boolean isEnabled(){
        AdConfig p = getPolicy();
        if (p!=null) {
            return p.isEnabled()&&enabled;
        }else{
            return enabled;
        }
    }

    /**
     * loadAdPolicy。
     */
    public final void loadPolicySync() {
        // Holds the class lock for the whole fetch. It rechecks expiry, so a load that finished
        // while this one waited for the lock is not repeated.
        synchronized (AdManager.class) {
            loadingPolicy = true;
            if (policy == null || policy.isExpired()) {
                loadPolicy();
            }
            loadingPolicy = false;
        }

    }

    /**
     * Fetches the policy, decodes its map keys, then installs and saves it. Any exception,
     * including one from the fetch, ends in notifySourcesFailed and keeps the current policy. The
     * lock is re-entered when called from loadPolicySync.
     */
    private void loadPolicy() {
        try {
            synchronized (AdManager.class) {
                AdConfig sourceInfo = policyFetcher.getSourceInfo(UrlProvider.getInstance().getUrl("affGetPolicy"));
                if (sourceInfo != null && sourceInfo.isValid()) {
                    Map map = sourceInfo.getMap();
                    if (sourceInfo != null && map != null) {
                        // If any key fails to parse, setMap is never called. The whole map keeps
                        // its encoded keys, but the policy is still installed and saved.
                        try {
                            // Example: key "167,168" becomes "AB" (167-102=65, 168-102=66). Values
                            // are unchanged, and LinkedHashMap keeps the original order.
                            if (map.size() > 0) {
                                // keys arrive as comma-separated char codes shifted by 102
                                Map decodedMap = new LinkedHashMap();
                                for (String encodedKey : (Set<String>) map.keySet()) {
                                    String[] charCodes = encodedKey.split(",");
                                    StringBuilder key = new StringBuilder();
                                    for (String code : charCodes) {
                                        key.append((char) (Integer.parseInt(code) - 102));
                                    }
                                    decodedMap.put(key.toString(), map.get(encodedKey));
                                }
                                sourceInfo.setMap(decodedMap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Order: memory first, which notifies listeners, then disk, then sources.
                    setPolicy(sourceInfo);
                    policyStore.savePolicy(sourceInfo);
                    notifySourcesLoaded();
                } else {
                    // A null or invalid response leaves the current policy untouched.
                    notifySourcesFailed();
                }

            }
        } catch (Exception e) {
            notifySourcesFailed();
        }
    }

    /**
     * 获得adPolicy中的adMap。
     *
     * @return Map
     */
    public final Map getPolicyMap() {
        // Null when no policy is held yet; a background load may then be under way.
        AdConfig p = getPolicy();
        return p != null ? p.getMap() : null;
    }

    /**
     * get广告位配置。
     *
     * @param id ID
     * @return matching AdRequest2, otherwise a default one
     */
    public final AdRequest2 getSlot(int id) {
        // Returns the first request whose slot id matches. Otherwise it builds a fallback, also
        // when the policy has no requests.
        AdConfig p = getPolicy();
        AdRequest2 adRequest = null;
        if (p != null) {
            List<AdRequest2> requests = p.getPolicies();
            if (requests != null && requests.size() > 0) {
                for (AdRequest2 slot : requests) {
                    if (slot.getPageId() == id) {
                        return slot;
                    }
                }
            }
        }
        // -1 selects the default entry; any other id gets a request built for that slot.
        if (id == -1) {
            adRequest = AdRequest2.getDefault();
        } else {
            adRequest = AdRequest2.forSlot(id);
        }
        return adRequest;
    }

    /**
     * get当前adPolicy的code。
     *
     * @return adPolicy的code， otherwise -1
     */
    public final int getPolicyCode() {
        // -1 when no policy is held, including before the first background load completes.
        AdConfig p = getPolicy();
        return p != null ? p.getCode() : -1;
    }

    /**
     * "" when there is no policy, app info or admob entry; otherwise whatever getAppId returns.
     */
    public final String getAdmobAppId() {
        AdConfig p = getPolicy();
        AdAppInfo appInfo = null;
        if (p != null) {
            appInfo = p.getAdAppInfo();
        }
        String admobAppId = "";
        if (appInfo != null && appInfo.getAdMobInfo() != null) {
            admobAppId = appInfo.getAdMobInfo().getAppId();
        }
        return admobAppId;
    }

    /**
     * Adds a listener that is notified when the adPolicy changes.
     *
     * @param listener listener
     */
    public final void addListener(PolicyListener listener) {
        // Set semantics: registering the same listener twice keeps one entry.
        listeners.add(listener);
    }

    /**
     * Compares references, so an equal but new object still notifies. Passing null clears the
     * policy.
     */
    private void setPolicy(AdConfig policy) {
        if (AdManager.policy != policy) {
            AdManager.policy = policy;
            notifyListeners(policy);
        }
    }

    /**
     * Iterates a snapshot, so a callback that adds a listener does not disturb this loop.
     */
    private synchronized void notifyListeners(AdConfig policy) {
        if (listeners != null && listeners.size() > 0) {
            List<PolicyListener> notified = new ArrayList<>();
            notified.addAll(listeners);
            for (PolicyListener listener : notified) {
                listener.onPolicyLoaded(policy);
            }
        }
    }

    private void notifySourcesLoaded() {

        if (sources != null && sources.size() > 0) {
            List<VNativeAdController> notified = new ArrayList<>();
            notified.addAll(sources);
            for (VNativeAdController nativeAdController : notified) {
            }

        }
    }

    private void notifySourcesFailed() {
        if (sources != null && sources.size() > 0) {
            List<VNativeAdController> notified = new ArrayList<>();
            notified.addAll(sources);
            for (VNativeAdController nativeAdController : notified) {
            }

        }
    }

}
