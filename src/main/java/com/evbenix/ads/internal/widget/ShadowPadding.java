package com.evbenix.ads.internal.widget;

/**
 * Insets a card needs around its rounded rectangle for the shadow and, optionally, the corners.
 */
final class ShadowPadding {

    /**
     * The shadow falls below the card, so it needs more room vertically than at the sides.
     */
    private static final float SHADOW_MULTIPLIER = 1.5F;
    private static final double COS_45 = Math.cos(Math.toRadians(45.0D));

    private ShadowPadding() {
    }

    /**
     * The shadow size, plus with addPaddingForCorners the part of a corner that lies outside its
     * arc on the diagonal, e.g. 4 and radius 10 give 4 + 10 * (1 - cos 45) = 6.93.
     */
    static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1.0D - COS_45) * cornerRadius);
        }
        return maxShadowSize;
    }

    /**
     * One and a half times the shadow size, plus the corner part as in calculateHorizontalPadding,
     * e.g. 4 without corners gives 6.
     */
    static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * SHADOW_MULTIPLIER + (1.0D - COS_45) * cornerRadius);
        }
        return maxShadowSize * SHADOW_MULTIPLIER;
    }
}
