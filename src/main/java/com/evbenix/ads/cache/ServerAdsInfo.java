package com.evbenix.ads.cache;

import java.util.List;

/**
 * Func : ServerAdsInfo.java
 */

public final class ServerAdsInfo {

    /**
     * status is used only by toString. offers may be null, which AdRequester treats as no fill.
     */
    private String status;

    private List<OfferInfo> offers;

    public final void setStatus(String status) {
        this.status = status;
    }

    public final List<OfferInfo> getOffers() {
        return offers;
    }

    public final void setOffers(List<OfferInfo> offers) {
        this.offers = offers;
    }

    @Override
    public final String toString() {
        return "ServerAdsInfo{" +
                "status='" + status + '\'' +
                ", offers=" + offers +
                '}';
    }


}
