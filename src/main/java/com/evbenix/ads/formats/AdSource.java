/*
 * Integer ids for ad sources, used as keys in AdNetworkManager and compared in VNativeAd's
 * impression and click reporting. There, 4, 10, 11, 12 and 15 take the AdMob branch, 3 the
 * Facebook branch and 7 the PS branch. The ids are not contiguous: 1, 2, 5 and 6 are not defined
 * here.
 */
package com.evbenix.ads.formats;

public class AdSource {
    public static final int FB = 3;
    public static final int AdmobAdvanced = 4;
    public static final int PS = 7;

    @Deprecated
    public static final int Mobivista = 8;


    @Deprecated
    public static final int Kika = 9;
    public static final int AdmobExpress = 10;
    public static final int AdmobInterstitial = 11;
    public static final int AdmobBanner = 12;
    public static final int AppLovinInterstitial = 13;
    public static final int AppLovinRewarded = 14;
    public static final int AdmobRewarded = 15;
    public static final int MopubNative = 16;
    public static final int MopubInterstitial = 17;
    public static final int AdColonyInterstatial = 18;
    public static final int AdColonyRewarded = 19;
    public static final int VungleInterstitial = 20;
    public final static int UnityRewarded = 21;
    public final static int UnityInterstitial = 22;
    public final static int RTB = 23;
    public final static int VungleRewarded = 24;
    public final static int FaceBookInterstitial = 25;
}
