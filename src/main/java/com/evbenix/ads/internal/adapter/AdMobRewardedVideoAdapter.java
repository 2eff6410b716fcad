/*
 * Loads a Google rewarded video ad for the placement ID in the request bundle and hands the caller
 * a VNativeAd that wraps an AdRewardedVideoTracker. requestAd checks the ID, then posts the work
 * to the main thread. There it asks AdStateHelper whether a load may start, attaches a listener
 * and starts the load. The listener forwards each SDK event to the tracker and to the load or
 * action callback, and reports load success, load failure and close back to AdStateHelper. The
 * wrapped VNativeAd exists only after a successful load, so clicks or impressions before that pass
 * null.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.helper.AdRewardedVideoTracker;
import com.evbenix.ads.internal.helper.AdStateHelper;

public final class AdMobRewardedVideoAdapter implements AdNetworkAdapter<VNativeAd> {
    /**
     * Bound to the main looper, so the SDK work posted by requestAd runs on the UI thread.
     */
    private Handler handler;

    public AdMobRewardedVideoAdapter(Context context, String applicationId) {
        // Initialization runs on every construction and uses the application context instead of
        // the caller's context.
        AdMobInitializer.initialize(context.getApplicationContext(), applicationId);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void requestAd(final Context context, final Bundle bundle, final ILoadCallback<VNativeAd> iLoadCallback, final IActionCallback<VNativeAd> iActionCallback) {
        final String placementId = bundle.getString(AdMobInitializer.KEY_UNIT_ID);
        // A missing or empty ID fails at once on the calling thread, before anything is posted.
        if (TextUtils.isEmpty(placementId)) {
            iLoadCallback.onError(bundle, new AdException("no admob placement id", AdException.ERROR_CODE_AD));
            return;
        }
        this.handler.post(new Runnable() {
            // Shared by all listener callbacks of this one request; it stays null until
            // onRewardedVideoAdLoaded builds it.
            private VNativeAd nativeAd;

            @Override
            public final void run() {
                // When the state helper refuses, no SDK call is made and the request ends with the
                // "wrong readyToLoad" error below.
                if (AdStateHelper.isReadyToLoad()) {
                    try {
                        final RewardedVideoAd instance = MobileAds.getRewardedVideoAdInstance(context);
                        // One tracker per request: it receives every event and later becomes the
                        // object wrapped inside the returned VNativeAd.
                        final AdRewardedVideoTracker adRewardedVideoTracker = new AdRewardedVideoTracker();
                        instance.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            // Set once the user has earned the reward
                            private boolean rewarded = false;

                            @Override
                            public final void onRewardedVideoStarted() {
                            }

                            @Override
                            public final void onRewarded(RewardItem rewardItem) {
                                // Kept so the close report can say whether the reward was earned
                                // before the ad was dismissed.
                                this.rewarded = true;
                                // This local bundle shadows the request bundle and carries the
                                // reward type, amount and a true result flag; for example, type
                                // "coins" and amount 10 give name=coins, amount=10, result=true.
                                Bundle bundle = new Bundle();
                                bundle.putString("name", rewardItem.getType());
                                bundle.putInt("amount", rewardItem.getAmount());
                                bundle.putBoolean("result", true);
                                adRewardedVideoTracker.onRewarded(bundle);
                            }

                            @Override
                            public final void onRewardedVideoAdLeftApplication() {
                                // Leaving the app is the event this listener reports as a click,
                                // to both the action callback and the tracker.
                                iActionCallback.onClick(nativeAd);
                                adRewardedVideoTracker.onAdClicked();
                            }

                            @Override
                            public final void onRewardedVideoAdClosed() {
                                adRewardedVideoTracker.onAdClosed();
                                // Closing ends the request: the tracker is told, the instance is
                                // destroyed with the same context used to obtain it, the close is
                                // reported with the reward flag, and the state helper is told
                                // last.
                                instance.destroy(context);
                                AdHelper.reportAdClose(nativeAd, this.rewarded);
                                AdStateHelper.onClosed();
                            }

                            @Override
                            public final void onRewardedVideoAdFailedToLoad(int errorCode) {
                                // The numeric code is appended to the message; for example, code 3
                                // gives "admob ad error  errorCode : 3".
                                iLoadCallback.onError(bundle, new AdException("admob ad error  errorCode : " + errorCode, AdException.ERROR_CODE_AD));
                                adRewardedVideoTracker.onAdFailedToLoad(String.valueOf(errorCode));
                            }

                            @Override
                            public final void onRewardedVideoAdLoaded() {
                                // The VNativeAd is built only when the instance confirms it holds
                                // a loaded ad; otherwise nativeAd stays null and the request fails
                                // below with the unknown-reason error and onLoadFailed.
                                if (instance.isLoaded()) {
                                    adRewardedVideoTracker.attach(instance);
                                    nativeAd = new VNativeAd.Builder().adSource(AdSource.AdmobRewarded).nativeAd(adRewardedVideoTracker).build();
                                }
                                if (nativeAd != null) {
                                    // The caller hears of the success before the tracker and the
                                    // state helper do.
                                    iLoadCallback.onResponse(bundle, nativeAd);
                                    adRewardedVideoTracker.onAdLoaded();
                                    AdStateHelper.onLoaded(nativeAd);
                                    return;
                                }
                                iLoadCallback.onError(bundle, new AdException("admob ad error unknown reasion", AdException.ERROR_CODE_AD));
                                AdStateHelper.onLoadFailed();
                            }

                            @Override
                            public final void onRewardedVideoAdOpened() {
                                // Opening the ad counts as the impression.
                                iActionCallback.onImpression(nativeAd);
                                adRewardedVideoTracker.onAdShown();
                            }
                        });
                        // The request carries no extra targeting; the placement ID goes straight
                        // to loadAd.
                        instance.loadAd(placementId, new AdRequest.Builder().build());
                    } catch (Exception e) {
                        // Any exception while obtaining the instance, setting the listener or
                        // starting the load becomes a generic error on the load callback.
                        iLoadCallback.onError(bundle, new AdException("admob ad error ", AdException.ERROR_CODE_AD));
                    }
                    return;
                }
                iLoadCallback.onError(bundle, new AdException("admob ad error  wrong readyToLoad.", AdException.ERROR_CODE_AD));
            }
        });
    }
}
