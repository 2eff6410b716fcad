package com.evbenix.ads.formats;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evbenix.ads.internal.network.NativeImageVolley;
import com.evbenix.ads.internal.server.rtb.RTBAdChoices;
import com.evbenix.ads.internal.server.rtb.RtbNativeAd;

import com.android.volley.toolbox.ImageLoader;

/**
 * Shows one VNativeAd in the views handed over with the with* setters. Banner and express views,
 * the media view and the RTB ad choices are added into this view itself. The impression is
 * reported once the view is on screen, and a click on the container (or this view, or only the CTA
 * when the ad says so) reaches the ad.
 */
public class VNativeAdView extends FrameLayout {
    private FrameLayout containerView;
    private ImageView iconView;
    private TextView titleView;
    private TextView bodyView;
    private TextView ctaView;
    private RatingBar ratingView;

    private VNativeAd nativeAd;
    /**
     * The view added for the current ad (banner, express, media or ad choices); removed when the
     * next ad is set.
     */
    private View adContentView;
    private VMediaView mediaView;
    private Handler handler = new Handler(Looper.getMainLooper());

    public VNativeAdView(Context context) {
        super(context);
    }

    public VNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The click area of the ad, unless the ad allows only CTA clicks.
     */
    public VNativeAdView withContainerView(FrameLayout containerView) {
        this.containerView = containerView;
        return this;
    }

    public VNativeAdView withIconView(ImageView iconView) {
        this.iconView = iconView;
        return this;
    }

    public VNativeAdView withTitleView(TextView titleView) {
        this.titleView = titleView;
        return this;
    }

    public VNativeAdView withBodyView(TextView bodyView) {
        this.bodyView = bodyView;
        return this;
    }

    public VNativeAdView withCtaView(TextView ctaView) {
        this.ctaView = ctaView;
        return this;
    }

    public VNativeAdView withRatingView(RatingBar ratingView) {
        this.ratingView = ratingView;
        return this;
    }

    /**
     * Binds the ad to the views given so far; views that were not given are skipped. Then the
     * impression check of checkImpression starts for this ad.
     */
    public void setNativeAd(VNativeAd ad) {
        stopCtaFlash();
        if (adContentView != null) {
            removeView(adContentView);
            adContentView = null;
        }
        nativeAd = ad;
        if (ad == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(ad.getTitle());
        }
        if (bodyView != null) {
            bodyView.setText(ad.getBody());
        }
        if (ctaView != null) {
            ctaView.setText(ad.getCta());
        }
        if (ratingView != null) {
            ratingView.setRating(ad.getRating());
        }
        // The 0, 0 arguments keep whatever placeholder the icon view already shows.
        if (iconView != null && ad.getIcon() != null) {
            NativeImageVolley.getImageLoader().get(ad.getIcon().toString(),
                    ImageLoader.getImageListener(iconView, 0, 0));
        }

        Object payload = ad.getNativeAd();
        if (payload instanceof View) {
            // AdMob banner and express ads: the platform view itself is the ad.
            View platformView = (View) payload;
            if (platformView.getParent() instanceof ViewGroup) {
                ((ViewGroup) platformView.getParent()).removeView(platformView);
            }
            adContentView = platformView;
            addView(platformView);
        } else if (ad.isMedia()) {
            if (mediaView == null) {
                mediaView = new VMediaView(getContext());
            }
            mediaView.setNativeAd(payload);
            adContentView = mediaView;
            addView(mediaView);
        } else if (payload instanceof RtbNativeAd) {
            adContentView = new RTBAdChoices(getContext(), (RtbNativeAd) payload);
            addView(adContentView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        bindClickArea(ad);
        startCtaFlash();
        checkImpression();
    }

    /**
     * With CTA-only clicks (for AdMob native ads also when the AdMob flag is set) and a CTA view,
     * only the CTA is clickable; otherwise the container, or this view without one.
     */
    private void bindClickArea(VNativeAd ad) {
        boolean onlyCta = ad.isOnlyCtaActivates()
                || (ad.getAdSource() == AdSource.AdmobAdvanced && ad.isAdMobOnlyCtaActivates());
        View area = containerView != null ? containerView : this;
        if (onlyCta && ctaView != null) {
            area.setOnClickListener(null);
            area.setClickable(false);
            ctaView.setOnClickListener(clickListener);
        } else {
            if (ctaView != null) {
                ctaView.setOnClickListener(null);
                ctaView.setClickable(false);
            }
            area.setOnClickListener(clickListener);
        }
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nativeAd != null) {
                nativeAd.onClick();
            }
        }
    };

    /**
     * Reports the impression of the ad shown here once this view is attached, shown and has a size
     * (the container's, when one was given). The ad is read when the check runs, so an ad set right
     * after this call is the one checked. Until then every draw checks again.
     */
    protected void checkImpression() {
        handler.post(impressionCheck);
    }

    private final Runnable impressionCheck = new Runnable() {
        @Override
        public void run() {
            VNativeAd ad = nativeAd;
            if (ad == null || ad.isImpressioned()) {
                return;
            }
            View area = containerView != null ? containerView : VNativeAdView.this;
            if (isAttachedToWindow() && isShown() && area.isShown()
                    && area.getWidth() > 0 && area.getHeight() > 0) {
                ad.onImpression();
            }
        }
    };

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (nativeAd != null && !nativeAd.isImpressioned()) {
                impressionCheck.run();
            }
            return true;
        }
    };

    /**
     * Every interval the CTA fades out and back in, taking the ad's flash duration.
     */
    private final Runnable ctaFlash = new Runnable() {
        @Override
        public void run() {
            VNativeAd ad = nativeAd;
            if (ad == null || ctaView == null) {
                return;
            }
            Animation flash = new AlphaAnimation(1f, 0.2f);
            flash.setDuration(ad.getCtaFlashDuration());
            flash.setRepeatMode(Animation.REVERSE);
            flash.setRepeatCount(1);
            ctaView.startAnimation(flash);
            handler.postDelayed(this, ad.getCtaFlashInterval());
        }
    };

    private void startCtaFlash() {
        if (nativeAd != null && nativeAd.isCtaFlashing() && ctaView != null
                && nativeAd.getCtaFlashInterval() > 0 && isAttachedToWindow()) {
            handler.removeCallbacks(ctaFlash);
            handler.postDelayed(ctaFlash, nativeAd.getCtaFlashInterval());
        }
    }

    private void stopCtaFlash() {
        handler.removeCallbacks(ctaFlash);
        if (ctaView != null) {
            ctaView.clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        startCtaFlash();
        checkImpression();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        handler.removeCallbacks(impressionCheck);
        stopCtaFlash();
    }
}
