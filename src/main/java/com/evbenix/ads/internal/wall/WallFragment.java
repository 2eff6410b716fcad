/*
 * Hosts the ad wall: a RecyclerView backed by AdWallAdapter, a spinning loading icon and a
 * tap-to-retry error view. It is the callback for both the shared AdWallLoader and the
 * LoadMoreListener, so the first request starts in onCreateView and later pages are requested when
 * the list is scrolled to its end. Results are added to the adapter and re-arm the scroll
 * listener. A failure before any page has arrived shows the error view, while later failures only
 * re-arm. Clicks reported by the loader mark the matching row opened, and onDestroy releases both
 * the loader and the adapter.
 */
package com.evbenix.ads.internal.wall;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbenix.ads.formats.VNativeAd;

import java.util.List;

import org.android.ads.R;

public class WallFragment extends Fragment implements LoadMoreListener.OnLoadMoreListener, AdWallLoader.WallCallback {

    private RecyclerView recyclerView;

    LinearLayout errorView;

    private LoadMoreListener scrollListener;
    private AdWallAdapter adapter;
    private ImageView loadingView;
    private ObjectAnimator rotateAnimator;
    /**
     * Set by the first successful page; it decides whether a failure shows the error view and
     * whether the spinner still needs stopping.
     */
    private boolean loaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.virgo_wall_fragment, null);
        loadingView = view.findViewById(R.id.ad_loading);
        recyclerView = view.findViewById(R.id.ad_show);
        errorView = view.findViewById(R.id.ad_error);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        scrollListener = new LoadMoreListener(this);
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new AdWallAdapter(getContext());
        recyclerView.setAdapter(adapter);

        loadingView.setVisibility(View.VISIBLE);
        startLoading();

        return view;
    }

    private void requestAds() {
        // Passes the application context because the loader keeps the context it was first created
        // with in a static instance.
        AdWallLoader.getInstance(getContext().getApplicationContext()).loadAds(this);
    }

    @Override
    public final void onAdsLoaded(List<VNativeAd> ads) {
        if (!loaded) {
            loaded = true;
            stopLoading();
            errorView.setVisibility(View.GONE);
        }

        // Pages are appended even when empty, and resetLoading lets the next scroll to the end
        // request again.
        adapter.addAds(ads);
        scrollListener.resetLoading();
    }

    @Override
    public final void onLoadFailed() {
        // A failed page lets the next scroll to the end ask again.
        scrollListener.resetLoading();
        if (!loaded) {
            stopLoading();

            errorView.setVisibility(View.VISIBLE);
            // Retry hides the error and restarts the spinner and the request; loaded stays false,
            // so another failure shows the error view again.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    startLoading();
                }
            });
        }
    }

    @Override
    public final void onItemClicked(int position) {
        if (null != adapter) {
            // The position is the loader's index of the clicked package, used here as the adapter
            // position.
            adapter.markAdOpened(position);
        }
    }

    final void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // A new animator on each call turns the icon a full circle every second and repeats until
        // stopLoading ends it.
        rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();

        requestAds();
    }

    private void stopLoading() {
        loadingView.setVisibility(View.GONE);
        if (null != rotateAnimator) rotateAnimator.end();
    }

    @Override
    public final void onLoadMore() {
        requestAds();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (adapter != null) {
            // Purges the image cache shared through AdWallAdapter; the adapter check skips this
            // once onDestroy has released it.
            AdWallAdapter.clearImageCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the loader drops this fragment as its callback and forgets delivered packages,
        // so the next wall starts again from the first page.
        AdWallLoader.getInstance(getContext().getApplicationContext()).release();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}
