// Stand-in for Google Mobile Ads' AdLoader (old API): "loads" one native app-install or content ad made from the unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Answers on the main looper: an app-install ad, or a content ad when only a content listener was
     * given; no fill while MobileAds.setTestLoadsFail(true).
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.testLoadsFail) {
                    builder.adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                } else if (builder.appInstallListener != null) {
                    builder.appInstallListener.onAppInstallAdLoaded(new LocalAppInstallAd(builder.adUnitId));
                } else {
                    builder.contentListener.onContentAdLoaded(new LocalContentAd(builder.adUnitId));
                }
            }
        });
    }

    private static NativeAd.Image image(String adUnitId, String name) {
        final Uri uri = Uri.parse("https://ads.example/" + adUnitId + "/" + name + ".png");
        return new NativeAd.Image() {
            @Override
            public Uri getUri() {
                return uri;
            }
        };
    }

    private static final class LocalAppInstallAd extends NativeAppInstallAd {
        private final String adUnitId;

        LocalAppInstallAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public CharSequence getHeadline() {
            return "Title of " + adUnitId;
        }

        @Override
        public CharSequence getBody() {
            return "Body of " + adUnitId;
        }

        @Override
        public CharSequence getCallToAction() {
            return "Action of " + adUnitId;
        }

        @Override
        public NativeAd.Image getIcon() {
            return image(adUnitId, "icon");
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.singletonList(image(adUnitId, "image"));
        }
    }

    private static final class LocalContentAd extends NativeContentAd {
        private final String adUnitId;

        LocalContentAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public CharSequence getHeadline() {
            return "Title of " + adUnitId;
        }

        @Override
        public CharSequence getBody() {
            return "Body of " + adUnitId;
        }

        @Override
        public CharSequence getCallToAction() {
            return "Action of " + adUnitId;
        }

        @Override
        public NativeAd.Image getLogo() {
            return image(adUnitId, "logo");
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.singletonList(image(adUnitId, "image"));
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The stand-in's images are URIs only, so no option changes anything.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
