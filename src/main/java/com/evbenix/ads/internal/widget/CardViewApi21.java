/*
 * Gives cards on API 21 and later a rounded background, real view elevation and outline clipping.
 * The background is a RoundRectDrawable set up in initialize, and it then stores the card's
 * radius, color and maximum elevation, which the getters read back by casting the delegate's
 * background. Changes to maximum elevation, compat padding or corner-overlap prevention all go
 * through setMaxElevation, which updates the drawable's padding and then recomputes the view
 * padding in applyShadowPadding. initialize must run before the other methods, since they all
 * expect that drawable as the background.
 */
package com.evbenix.ads.internal.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;

@TargetApi(21)
@RequiresApi(21)
final class CardViewApi21 implements CardViewImpl {

    /**
     * Nothing needs to be set up ahead of time on this API level.
     */
    @Override
    public final void initStatic() {
    }

    @Override
    public final void initialize(CardViewDelegate cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        RoundRectDrawable background = new RoundRectDrawable(backgroundColor, radius);
        cardView.setBackground(background);
        View view = cardView.getCardView();
        // Children are clipped to the view's outline, which follows the rounded background.
        view.setClipToOutline(true);
        view.setElevation(elevation);
        this.setMaxElevation(cardView, maxElevation);
    }

    @Override
    public final void setMaxElevation(CardViewDelegate cardView, float maxElevation) {
        RoundRectDrawable background = (RoundRectDrawable) cardView.getBackground();
        // Maximum elevation is stored as the drawable's padding, which is why getMaxElevation
        // returns getPadding.
        background.setPadding(maxElevation, cardView.useCompatPadding(), cardView.preventCornerOverlap());
        this.applyShadowPadding(cardView);
    }

    @Override
    public final void applyShadowPadding(CardViewDelegate cardView) {
        // Without compat padding no shadow space is added; with it, the space is computed from
        // maximum elevation and radius and rounded up to whole pixels, e.g. 2.3 becomes 3.
        if (!cardView.useCompatPadding()) {
            cardView.setPaddingValues(0, 0, 0, 0);
        } else {
            float maxElevation = this.getMaxElevation(cardView);
            float radius = this.getRadius(cardView);
            int hPadding = (int) Math.ceil(ShadowPadding.calculateHorizontalPadding(maxElevation, radius, cardView.preventCornerOverlap()));
            int vPadding = (int) Math.ceil(ShadowPadding.calculateVerticalPadding(maxElevation, radius, cardView.preventCornerOverlap()));
            cardView.setPaddingValues(hPadding, vPadding, hPadding, vPadding);
        }
    }

    @Override
    public final void setBackgroundColor(CardViewDelegate cardView, @Nullable ColorStateList color) {
        ((RoundRectDrawable) cardView.getBackground()).setColor(color);
    }

    @Override
    public final float getMaxElevation(CardViewDelegate cardView) {
        return ((RoundRectDrawable) cardView.getBackground()).getPadding();
    }

    @Override
    public final float getRadius(CardViewDelegate cardView) {
        return ((RoundRectDrawable) cardView.getBackground()).getRadius();
    }

    @Override
    public final ColorStateList getBackgroundColor(CardViewDelegate cardView) {
        return ((RoundRectDrawable) cardView.getBackground()).getColor();
    }

    @Override
    public final void setRadius(CardViewDelegate cardView, float radius) {
        ((RoundRectDrawable) cardView.getBackground()).setRadius(radius);
    }

    @Override
    public final void onCompatPaddingChanged(CardViewDelegate cardView) {
        // Re-applying the stored maximum elevation recomputes both the drawable padding and the
        // view padding under the new flag.
        float maxElevation = this.getMaxElevation(cardView);
        this.setMaxElevation(cardView, maxElevation);
    }

    @Override
    public final void onPreventCornerOverlapChanged(CardViewDelegate cardView) {
        float maxElevation = this.getMaxElevation(cardView);
        this.setMaxElevation(cardView, maxElevation);
    }

    @Override
    public final float getMinWidth(CardViewDelegate cardView) {
        // Twice the value from getRadius, e.g. 8 gives 16.
        return this.getRadius(cardView) * 2.0F;
    }

    @Override
    public final float getMinHeight(CardViewDelegate cardView) {
        // Like the width, twice the radius, so the card is at least as tall as its two rounded
        // corners.
        return this.getRadius(cardView) * 2.0F;
    }

    @Override
    public final float getElevation(CardViewDelegate cardView) {
        // The view's current elevation, kept apart from the maximum elevation stored in the
        // drawable.
        return cardView.getCardView().getElevation();
    }

    @Override
    public final void setElevation(CardViewDelegate cardView, float elevation) {
        cardView.getCardView().setElevation(elevation);
    }
}
