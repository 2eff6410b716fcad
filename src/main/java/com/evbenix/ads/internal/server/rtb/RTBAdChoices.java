/*
 * A layout that shows a small icon for an ad and, when tapped, opens the ad's click URL in
 * whatever app handles it. The icon and click handler are added only when both the image URL and
 * the click URL are non-empty; otherwise the layout stays empty and does nothing on click. The
 * icon loads through NativeImageVolley's shared image loader, so NativeImageVolley.init must have
 * run first.
 */
package com.evbenix.ads.internal.server.rtb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbenix.ads.internal.network.NativeImageVolley;

import com.android.volley.toolbox.ImageLoader;

public class RTBAdChoices extends RelativeLayout {

    private RtbNativeAd ad;

    public RTBAdChoices(Context context, RtbNativeAd ad) {
        super(context);

        this.ad = ad;

        if(!TextUtils.isEmpty(this.ad.getImageUrl()) && !TextUtils.isEmpty(this.ad.getClickUrl())) {
            ImageView icon = getImageView();
            icon.setTag(this.ad.getImageUrl());
            // Resource ids of 0 set no placeholder or error image, so the icon stays blank until
            // the bitmap arrives and stays blank if loading fails.
            NativeImageVolley.getImageLoader().get(this.ad.getImageUrl(),
                    ImageLoader.getImageListener(icon, 0, 0));

            addView(icon);

            // The listener is on the whole layout, so a tap anywhere inside it counts, not only on
            // the icon.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = ad.getClickUrl();

                    try {
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // NEW_TASK is needed because the view's Context may not be an
                            // Activity, and starting an activity from a non-Activity context
                            // without it throws.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        // A failure, such as no app handling the URL, is only logged.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private ImageView getImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(dpToPx(getContext()), dpToPx(getContext())));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private static int dpToPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts a fixed 16 dp. At a density of 2.0 this gives 32.5, which truncates to 32 px;
        // the + 0.5f makes the cast round to the nearest pixel.
        return (int) (16 * metrics.density + 0.5f);

    }

}
