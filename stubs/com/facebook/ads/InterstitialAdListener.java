// Stand-in for Facebook Audience Network's InterstitialAdListener (4.x): AdListener plus display and dismiss.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
