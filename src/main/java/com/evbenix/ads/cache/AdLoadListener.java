package com.evbenix.ads.cache;

import java.util.List;

public interface AdLoadListener<T> {

    /**
     * Gets "no fill" when nothing usable came back; otherwise the error's message.
     */
    void onError(String error);

    /**
     * AdFetcher calls this only with a non-empty list.
     */
    void onAdsLoaded(List<T> ads);
}
