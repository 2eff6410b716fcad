package org.android.ads;

/**
 * Build switches of the SDK.
 */
public final class BiTrackConfig {
    /**
     * Whether init starts BI tracking. Off unless the app turns it on before init.
     */
    public static boolean enabled = false;
}
