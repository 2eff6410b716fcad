// Stand-in for Google Mobile Ads' formats.NativeAd (old API): the common supertype of the native ad formats.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
