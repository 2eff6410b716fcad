package com.evbenix.ads.internal.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * A FrameLayout on a rounded background with an elevation shadow. The card implementation sets
 * its background, padding and minimum size through a CardViewDelegate.
 */
public class CardView extends FrameLayout {

    /**
     * Defaults in dp.
     */
    private static final float DEFAULT_RADIUS = 2.0F;
    private static final float DEFAULT_ELEVATION = 2.0F;

    private static final CardViewImpl IMPL;

    static {
        IMPL = new CardViewApi21();
        IMPL.initStatic();
    }

    /**
     * Without compat padding the platform shadow is drawn outside the view.
     */
    boolean useCompatPadding;
    /**
     * With compat padding, the inset also keeps content off the rounded corners.
     */
    boolean preventCornerOverlap = true;
    /**
     * The shadow inset the implementation last applied.
     */
    final Rect shadowBounds = new Rect();
    /**
     * Padding of the content inside the shadow inset.
     */
    final Rect contentPadding = new Rect();
    /**
     * The values passed to setMinimumWidth and setMinimumHeight.
     */
    int userSetMinWidth;
    int userSetMinHeight;

    public CardView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        float elevation = DEFAULT_ELEVATION * density;
        CardViewDelegate delegate = new CardViewDelegate(this);
        IMPL.initialize(delegate, context, ColorStateList.valueOf(Color.WHITE), DEFAULT_RADIUS * density, elevation, elevation);
        delegate.ensureMinSize((int) Math.ceil(IMPL.getMinWidth(delegate)), (int) Math.ceil(IMPL.getMinHeight(delegate)));
    }

    public boolean getUseCompatPadding() {
        return this.useCompatPadding;
    }

    public boolean getPreventCornerOverlap() {
        return this.preventCornerOverlap;
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        this.userSetMinWidth = minWidth;
        super.setMinimumWidth(minWidth);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        this.userSetMinHeight = minHeight;
        super.setMinimumHeight(minHeight);
    }

    /**
     * Sets the view's padding; the delegate passes content padding plus shadow inset.
     */
    static void setPaddingInternal(CardView view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Sets the minimum width without recording it as the user's value.
     */
    static void setMinWidthInternal(CardView view, int minWidth) {
        view.setMinimumWidthInternal(minWidth);
    }

    /**
     * Sets the minimum height without recording it as the user's value.
     */
    static void setMinHeightInternal(CardView view, int minHeight) {
        view.setMinimumHeightInternal(minHeight);
    }

    private void setMinimumWidthInternal(int minWidth) {
        super.setMinimumWidth(minWidth);
    }

    private void setMinimumHeightInternal(int minHeight) {
        super.setMinimumHeight(minHeight);
    }
}
