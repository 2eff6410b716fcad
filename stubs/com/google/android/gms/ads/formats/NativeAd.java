// Stand-in for Google Mobile Ads' formats.NativeAd (old API): the common supertype of the native ad formats, with the assets they share.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/**
 * The texts and image URIs are made from the unit id the ad was loaded for.
 */
public abstract class NativeAd {
    private final String adUnitId;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Title of " + adUnitId;
    }

    public CharSequence getBody() {
        return "Body of " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Action of " + adUnitId;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image("image"));
    }

    final Image image(String name) {
        final Uri uri = Uri.parse("https://ads.example/" + adUnitId + "/" + name + ".png");
        return new Image() {
            @Override
            public Uri getUri() {
                return uri;
            }
        };
    }

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
