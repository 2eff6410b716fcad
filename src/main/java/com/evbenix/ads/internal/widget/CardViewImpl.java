/*
 * Lists the calls CardView makes on its card implementation: initStatic once per class load, then
 * initialize in each constructor, then getMinWidth and getMinHeight to set the view's minimum
 * size. Every per-card call takes the card's CardViewDelegate rather than the view itself.
 */
package com.evbenix.ads.internal.widget;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * What a card implementation does for CardView, reached through the card's CardViewDelegate.
 */
interface CardViewImpl {

    void initStatic();

    /**
     * CardView passes white, a radius of 2 dp times density, and its elevation as both elevation
     * and maxElevation.
     */
    void initialize(CardViewDelegate cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void setMaxElevation(CardViewDelegate cardView, float maxElevation);

    void applyShadowPadding(CardViewDelegate cardView);

    void setBackgroundColor(CardViewDelegate cardView, ColorStateList color);

    float getMaxElevation(CardViewDelegate cardView);

    float getRadius(CardViewDelegate cardView);

    ColorStateList getBackgroundColor(CardViewDelegate cardView);

    void setRadius(CardViewDelegate cardView, float radius);

    void onCompatPaddingChanged(CardViewDelegate cardView);

    void onPreventCornerOverlapChanged(CardViewDelegate cardView);

    float getMinWidth(CardViewDelegate cardView);

    float getMinHeight(CardViewDelegate cardView);

    float getElevation(CardViewDelegate cardView);

    void setElevation(CardViewDelegate cardView, float elevation);
}
