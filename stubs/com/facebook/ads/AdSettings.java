// Stand-in for Facebook Audience Network's AdSettings (4.x): only the tests' switch that makes loads fail.
package com.facebook.ads;

public class AdSettings {
    static volatile boolean testLoadsFail;

    private AdSettings() {
    }

    /**
     * For tests: while true, every load of the Facebook stand-ins answers with AdError 1001 "No fill".
     */
    public static void setTestLoadsFail(boolean fail) {
        testLoadsFail = fail;
    }
}
