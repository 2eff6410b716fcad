// Stand-in for Facebook Audience Network's NativeAd (4.x): "loads" locally; its texts and image URLs come from the placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers on the main looper: loaded, or AdError 1001 "No fill" while AdSettings.setTestLoadsFail(true).
     */
    public void loadAd() {
        final NativeAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.testLoadsFail) {
                    adListener.onError(ad, new AdError(1001, "No fill"));
                } else {
                    adListener.onAdLoaded(ad);
                }
            }
        });
    }

    /**
     * The images are URLs only, so there is no media to cache: the same as loadAd().
     */
    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        loadAd();
    }

    public String getAdTitle() {
        return "Title of " + placementId;
    }

    public String getAdSubtitle() {
        return "Subtitle of " + placementId;
    }

    public String getAdBody() {
        return "Body of " + placementId;
    }

    public String getAdCallToAction() {
        return "Action of " + placementId;
    }

    public Image getAdIcon() {
        return new Image("https://ads.example/" + placementId + "/icon.png");
    }

    public Image getAdCoverImage() {
        return new Image("https://ads.example/" + placementId + "/cover.png");
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public enum MediaCacheFlag {
        ICON,
        IMAGE;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }
}
