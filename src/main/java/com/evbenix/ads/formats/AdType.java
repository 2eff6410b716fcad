/*
 * Two native ad kinds, each with a text label that toString returns and a number that getOrdinal
 * returns.
 */
package com.evbenix.ads.formats;

import android.support.annotation.NonNull;

public enum AdType {
      AppInstall("app",1), Content("content",2);

    private final String adType;
    /**
     * This field is separate from Enum.ordinal(): AppInstall gives 1 from getOrdinal but 0 from
     * ordinal().
     */
    private final int ordinal;

    AdType(@NonNull String adType, Integer ordinal) {
        this.adType = adType;
        this.ordinal = ordinal;
    }

    @Override
    @NonNull
    public final String toString() {
        return adType;
    }

    public final int getOrdinal() {
        return ordinal;
    }
}
