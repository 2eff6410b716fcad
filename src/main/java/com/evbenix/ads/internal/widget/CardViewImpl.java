package com.evbenix.ads.internal.widget;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * What a card implementation does for CardView, reached through the card's CardViewDelegate.
 */
interface CardViewImpl {

    void initStatic();

    void initialize(CardViewDelegate cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void setRadiusAndPadding(CardViewDelegate cardView, float maxElevation);

    void applyShadowPadding(CardViewDelegate cardView);

    void setBackgroundColor(CardViewDelegate cardView, ColorStateList color);

    float getRadius(CardViewDelegate cardView);

    float getShadowSize(CardViewDelegate cardView);

    ColorStateList getBackgroundColor(CardViewDelegate cardView);

    void setRadius(CardViewDelegate cardView, float radius);

    void refreshRadius(CardViewDelegate cardView);

    void refreshPreventOverlap(CardViewDelegate cardView);

    float getMinWidth(CardViewDelegate cardView);

    float getMinHeight(CardViewDelegate cardView);

    float getElevation2(CardViewDelegate cardView);

    void setElevation2(CardViewDelegate cardView, float elevation);
}
