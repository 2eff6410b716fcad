// Stand-in for Google Mobile Ads' NativeExpressAdView (old API): a plain View that "loads" locally.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends LocalAdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
