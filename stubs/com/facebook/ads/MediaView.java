// Stand-in for Facebook Audience Network's MediaView (4.x): a plain, empty View that accepts a NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
    }

    /**
     * The stand-in draws nothing, so the ad is not kept.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
