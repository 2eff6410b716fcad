// Stand-in for Google Mobile Ads' formats.MediaView (old API): a plain, empty View.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
    }
}
