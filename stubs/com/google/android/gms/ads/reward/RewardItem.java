// Stand-in for Google Mobile Ads' reward.RewardItem (old API): the type and amount of an earned reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
