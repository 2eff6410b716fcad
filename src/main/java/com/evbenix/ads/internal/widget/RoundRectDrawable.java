/*
 * Draws the card's rounded background in the colour its ColorStateList gives for the drawable's
 * current state, and reports the same rounded rectangle as the outline the platform uses for the
 * shadow. setPadding and setRadius store their values and recompute the drawn rectangle through
 * updateBounds, and onBoundsChange does the same when the view resizes. With compat padding on,
 * that rectangle is shrunk by the insets ShadowPadding computes, so draw and getOutline both use
 * the inset rectangle.
 */
package com.evbenix.ads.internal.widget;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

/**
 * The card's background: a rounded rectangle in the colour for the current state. The platform
 * draws the shadow from the outline.
 */
@TargetApi(21)
@RequiresApi(21)
final class RoundRectDrawable extends Drawable {

    /**
     * Antialiasing keeps the rounded edges smooth.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Float copy of boundsI, as drawRoundRect takes a RectF; both always hold the same rectangle.
     */
    private final RectF boundsF = new RectF();
    private final Rect boundsI = new Rect();
    private float radius;
    /**
     * The card's max elevation.
     */
    private float padding;
    /**
     * Mirrors useCompatPadding: whether the rectangle is inset at all.
     */
    private boolean insetForPadding;
    /**
     * Mirrors preventCornerOverlap: whether the inset also covers the corner part.
     */
    private boolean insetForRadius;
    private ColorStateList color;

    RoundRectDrawable(ColorStateList color, float radius) {
        this.radius = radius;
        this.setColor(color);
    }

    /**
     * With useCompatPadding the rectangle is drawn inside the shadow inset that ShadowPadding gives
     * for this padding; preventCornerOverlap adds the corner part to that inset.
     */
    void setPadding(float padding, boolean useCompatPadding, boolean preventCornerOverlap) {
        this.padding = padding;
        this.insetForPadding = useCompatPadding;
        this.insetForRadius = preventCornerOverlap;
        // Null makes updateBounds use the drawable's current bounds.
        this.updateBounds(null);
        this.invalidateSelf();
    }

    float getPadding() {
        return this.padding;
    }

    float getRadius() {
        return this.radius;
    }

    void setRadius(float radius) {
        this.radius = radius;
        this.updateBounds(null);
        this.invalidateSelf();
    }

    ColorStateList getColor() {
        return this.color;
    }

    /**
     * A null colour draws nothing (transparent).
     */
    void setColor(@Nullable ColorStateList color) {
        this.color = color == null ? ColorStateList.valueOf(Color.TRANSPARENT) : color;
        // Picks the colour for the current state at once, so a state set before the colour is
        // honoured.
        this.paint.setColor(this.color.getColorForState(this.getState(), this.color.getDefaultColor()));
        this.invalidateSelf();
    }

    /**
     * Copies the bounds and, with compat padding, shrinks them by the rounded-up insets. Example:
     * padding 4, radius 10, no corner inset gives 4 at the sides and 6 at top and bottom, so 100 x
     * 100 bounds become 92 x 88; with the corner inset the values are 6.93 and 8.93, rounded up to
     * 7 and 9, giving 86 x 82.
     */
    private void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = this.getBounds();
        }
        this.boundsI.set(bounds);
        if (this.insetForPadding) {
            float vInset = ShadowPadding.calculateVerticalPadding(this.padding, this.radius, this.insetForRadius);
            float hInset = ShadowPadding.calculateHorizontalPadding(this.padding, this.radius, this.insetForRadius);
            // Rect.inset takes each amount off both opposite sides, so the width shrinks by twice
            // hInset.
            this.boundsI.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
        }
        this.boundsF.set(this.boundsI);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps the drawn rectangle in step with each new size of the view.
        this.updateBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(this.boundsF, this.radius, this.radius, this.paint);
    }

    /**
     * The outline the platform shadow and the card's clipping follow.
     */
    @Override
    public void getOutline(Outline outline) {
        // Uses the same integer rectangle as draw, so the shadow matches the painted shape.
        outline.setRoundRect(this.boundsI, this.radius);
    }

    @Override
    public boolean isStateful() {
        return this.color.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Falls back to the default colour when no state in the list matches.
        int newColor = this.color.getColorForState(state, this.color.getDefaultColor());
        boolean changed = newColor != this.paint.getColor();
        if (changed) {
            this.paint.setColor(newColor);
        }
        // Returning true only on a real change makes Drawable redraw only then.
        return changed;
    }

    /**
     * Not supported: the colour's own alpha is drawn.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave the bounds' corners unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
