// Stand-in for Google Mobile Ads' AdView (old API): a plain View that "loads" a banner locally.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends LocalAdView {

    public AdView(Context context) {
        super(context);
    }

    public void resume() {
    }

    public void pause() {
    }
}
