/*
 * FrameLayout that shows the media of either a Facebook native ad or an AdMob app-install or
 * content ad. Both child media views are created once, during construction. setNativeAd clears the
 * layout and adds the matching child, so at most one child is attached at a time. The getters
 * expose both children so other code can wire them up.
 */
package com.evbenix.ads.formats;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class VMediaView extends FrameLayout {
    private com.facebook.ads.MediaView fbMediaView;
    private com.google.android.gms.ads.formats.MediaView admobMediaView;
    /**
     * Kept as Object so one field can hold either SDK's ad type.
     */
    private Object nativeAd;

    public VMediaView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VMediaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VMediaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor calls this, so both getters return non-null views from the start.
     */
    private void initViews() {
        fbMediaView = new MediaView(getContext());
        admobMediaView = new com.google.android.gms.ads.formats.MediaView(getContext());
    }

    /**
     * Any other object, including null, leaves the layout empty. Only the Facebook branch hands
     * the ad to its media view; the AdMob branch just attaches the view.
     */
    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
        removeAllViews();
        if (this.nativeAd instanceof NativeAd) {// FB
            removeAllViews();
            addView(fbMediaView);
            // The view is attached before the ad is set on it.
            this.fbMediaView.setNativeAd((NativeAd) this.nativeAd);
        } else if (this.nativeAd instanceof NativeAppInstallAd || this.nativeAd instanceof NativeContentAd) {//admob
            removeAllViews();
            addView(admobMediaView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    public com.facebook.ads.MediaView getFbMediaView() {
        return fbMediaView;
    }

    public com.google.android.gms.ads.formats.MediaView getAdmobMediaView() {
        return admobMediaView;
    }
}
