// Stand-in for Google Mobile Ads' formats.NativeAppInstallAd (old API): an app-install ad, whose icon is its own asset.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(String adUnitId) {
        super(adUnitId);
    }

    public NativeAd.Image getIcon() {
        return image("icon");
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
