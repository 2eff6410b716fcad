// Stand-in for Google Mobile Ads' banner and native express views (old API): the plain View both "load" locally with.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

abstract class LocalAdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    LocalAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers on the main looper: loaded, or no fill while MobileAds.setTestLoadsFail(true).
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.testLoadsFail) {
                    adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
    }
}
