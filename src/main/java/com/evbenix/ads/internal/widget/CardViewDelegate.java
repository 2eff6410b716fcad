/*
 * Lets the card implementations work on a CardView: it sets and remembers the background, reads
 * the padding flags, and writes padding and minimum sizes through CardView's internal setters.
 * Padding written here puts the shadow insets on top of the card's content padding.
 */
package com.evbenix.ads.internal.widget;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.view.View;

@TargetApi(9)
@RequiresApi(9)
final class CardViewDelegate {

    private CardView cardView;
    /**
     * Kept so getBackground returns the exact drawable that was set, which the implementations
     * cast back.
     */
    private Drawable background;

    CardViewDelegate(CardView view) {
        this.cardView = view;
    }

    public final void setBackground(Drawable background) {
        this.background = background;
        this.cardView.setBackgroundDrawable(background);
    }

    public final boolean useCompatPadding() {
        return this.cardView.getUseCompatPadding();
    }

    public final boolean preventCornerOverlap() {
        return this.cardView.getPreventCornerOverlap();
    }

    public final void setPaddingValues(int left, int top, int right, int bottom) {
        // Shadow insets are recorded apart from the padding: a content padding of 4 plus a shadow
        // inset of 3 gives a view padding of 7.
        this.cardView.shadowBounds.set(left, top, right, bottom);
        CardView.setPaddingInternal(this.cardView, this.cardView.contentPadding.left + left, this.cardView.contentPadding.top + top, this.cardView.contentPadding.right + right, this.cardView.contentPadding.bottom + bottom);
    }

    public final void ensureMinSize(int minWidth, int minHeight) {
        // Only raises the minimum when it exceeds the value the user set; a smaller computed size
        // leaves it unchanged.
        if (minWidth > this.cardView.userSetMinWidth) {
            CardView.setMinWidthInternal(this.cardView, minWidth);
        }

        if (minHeight > this.cardView.userSetMinHeight) {
            CardView.setMinHeightInternal(this.cardView, minHeight);
        }
    }

    public final View getCardView() {
        return this.cardView;
    }

    public final Drawable getBackground() {
        return this.background;
    }
}
