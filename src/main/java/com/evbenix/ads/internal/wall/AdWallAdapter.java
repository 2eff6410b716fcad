/*
 * Shows a growing list of native ads in a RecyclerView and switches an ad to an opened state once
 * it has been clicked. addAds appends each new page and refreshes the list. markAdOpened replaces
 * the ad at a position with one whose call-to-action text is the Open string, and records that
 * position. The recorded positions drive getItemViewType, which picks the install or open button
 * styling when a holder is created, and onBindViewHolder, which attaches the app-launching click
 * handler only for those rows. release destroys every held ad and empties both lists.
 */
package com.evbenix.ads.internal.wall;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.formats.VNativeAdView;
import com.evbenix.ads.internal.network.NativeImageVolley;

import java.util.ArrayList;
import java.util.List;

import org.android.ads.R;

public final class AdWallAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Ads in display order; every entry of clickedPositions is an index into this list.
     */
    private List<VNativeAd> ads = new ArrayList<>();
    /**
     * Positions marked as opened; a position can be added more than once, and only membership is
     * ever checked.
     */
    private List<Integer> clickedPositions = new ArrayList<>();

    public AdWallAdapter(Context context) {
        this.context = context;
    }

    public final void addAds(List<VNativeAd> ads) {
        this.ads.addAll(ads);
        notifyDataSetChanged();
    }

    public final void markAdOpened(int position) {
        // Out-of-range positions are ignored, including the -1 that AdWallLoader.onAdClicked
        // passes on for a package it never delivered.
        if (position < 0 || position >= ads.size()) {
            return;
        }
        try {
            VNativeAd ad = ads.get(position);
            // The replacement is built from the current ad with only the cta changed to the Open
            // string, then stored at the same position.
            VNativeAd.Builder builder = new VNativeAd.Builder(ad);

            String open = context.getResources().getString(R.string.Open);
            ad = builder.cta(open).build();

            ads.set(position, ad);
            clickedPositions.add(position);
            // Refreshing makes RecyclerView ask getItemViewType again, so this row now reports 101
            // and is bound to a holder styled for opening.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        // The viewType is handed to the holder so it can style the cta button for that type.
        View view = inflater.inflate(R.layout.virgo_wall_item, null, false);
        return new AdViewHolder(view, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdViewHolder viewHolder = (AdViewHolder) holder;
        ViewGroup layout = (ViewGroup) viewHolder.itemView;
        if (null == layout) {
            return;
        }

        // A new VNativeAdView is made on every bind and wired to the holder's existing child views
        // before the ad is set on it.
        VNativeAdView view = new VNativeAdView(context);
        // Puts the border placeholder back on the icon, so a recycled holder does not keep the
        // previous ad's icon before the new ad is set.
        viewHolder.iconView.setImageResource(R.drawable.bg_border);
        view.withContainerView(viewHolder.container);
        view.withIconView(viewHolder.iconView);
        view.withTitleView(viewHolder.titleView);
        view.withBodyView(viewHolder.bodyView);
        view.withCtaView(viewHolder.ctaView);
        view.withRatingView(viewHolder.ratingView);

        final VNativeAd ad = ads.get(position);
        view.setNativeAd(ad);

        // Only opened positions get a handler; it asks the package manager for the package's
        // launch intent and starts it in a new task, clearing activities above it.
        if (clickedPositions.contains(position)) {
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    String packageName = ad.getPackageName();
                    try {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(launchIntent);
                    } catch (Exception e) {
                        // the package has no launchable activity
                    }
                }
            });
        }

        // A recycled holder drops the view of the ad it showed before.
        if (null != viewHolder.adView) {
            layout.removeView(viewHolder.adView);
        }
        viewHolder.adView = view;
        layout.addView(view);
    }

    @Override
    public final int getItemViewType(int position) {
        // 101 marks an opened ad and 100 an unopened one; AdViewHolder styles the cta button from
        // this value, so the type must change when a position is marked.
        if (clickedPositions.contains(position)) {
            return 101;
        }
        return 100;
    }

    @Override
    public final int getItemCount() {
        return ads.size();
    }

    /**
     * Static because it purges the shared bitmap cache of NativeImageVolley, not anything this
     * adapter holds.
     */
    public static void clearImageCache() {
        NativeImageVolley.purgeBitmapLruCache();
    }

    /**
     * Also clears the shared WallSession; afterwards getItemCount returns 0 until addAds is called
     * again.
     */
    public final void release() {
        WallSession.getInstance().clear();
        if (null != ads) {
            if (ads.size() > 0) {
                for (VNativeAd ad : ads) {
                    ad.destroy();
                }
                ads.clear();
            }
        }
        clickedPositions.clear();
    }

    /**
     * An inner class, so it can read the adapter's context to load the button drawables and
     * colors.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        ImageView iconView;
        TextView titleView;
        TextView bodyView;
        TextView ctaView;
        RatingBar ratingView;
        /**
         * The VNativeAdView currently added to itemView, kept so the next bind can remove it.
         */
        VNativeAdView adView;

        public AdViewHolder(View view, int viewType) {
            super(view);
            container = view.findViewById(R.id.ad_container);
            iconView = view.findViewById(R.id.ad_icon);
            titleView = view.findViewById(R.id.ad_title);
            bodyView = view.findViewById(R.id.ad_body);
            ctaView = view.findViewById(R.id.ad_cta);
            ratingView = view.findViewById(R.id.ad_rating);
            // Type 100 gets the install styling; any other type gets the open styling.
            if (viewType == 100) {
                ctaView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_install_seletor));
                ctaView.setTextColor(context.getResources().getColor(R.color.install_color));
            } else {
                ctaView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_open_seletor));
                ctaView.setTextColor(context.getResources().getColor(R.color.install_not_press));
            }
        }
    }

}
