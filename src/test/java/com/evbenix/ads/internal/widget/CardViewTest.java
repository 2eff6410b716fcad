/*
 * Tests CardView and CardViewApi21: the defaults of a card made in code, a background colour that
 * follows the view's pressed state, padding built from content padding plus a shadow inset, and
 * CardViewDelegate raising minimum sizes. The RoundRects canvas records the last rounded rectangle
 * drawn, so drawing is checked from its arguments and not from pixels. Sizes are in pixels, so dp
 * defaults are multiplied by the display density.
 */
package com.evbenix.ads.internal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the rounded rectangles drawn on it. */
    private static final class RoundRects extends Canvas {
        final RectF rect = new RectF();
        float radius;
        int color;
        int count;

        @Override
        public void drawRoundRect(RectF r, float rx, float ry, Paint paint) {
            rect.set(r);
            radius = rx;
            color = paint.getColor();
            count++;
        }
    }

    @Test
    public void cardMadeInCodeIsRoundedElevatedFrameLayout() {
        float density = context.getResources().getDisplayMetrics().density;
        CardView card = new CardView(context);
        View child = new View(context);
        card.addView(child);
        card.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // An empty card measures to its minimum size: twice the corner radius.
        int min = (int) Math.ceil(4 * density);
        assertEquals(min, card.getMeasuredWidth());
        assertEquals(min, card.getMeasuredHeight());
        card.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        card.layout(0, 0, 200, 100);

        RoundRectDrawable background = (RoundRectDrawable) card.getBackground();
        assertEquals(Color.WHITE, background.getColor().getDefaultColor());
        assertEquals(2 * density, background.getRadius(), 0.001F);
        assertEquals(2 * density, card.getElevation(), 0.001F);
        assertTrue(card.getClipToOutline());
        // Compat padding is off by default, so there is no shadow inset and no padding.
        assertEquals(new Rect(0, 0, 0, 0), new Rect(card.getPaddingLeft(), card.getPaddingTop(), card.getPaddingRight(), card.getPaddingBottom()));
        assertEquals(new Rect(0, 0, 200, 100), new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));

        RoundRects canvas = new RoundRects();
        card.draw(canvas);
        // Only the background draws a rounded rectangle, and it covers the whole card.
        assertEquals(1, canvas.count);
        assertEquals(new RectF(0, 0, 200, 100), canvas.rect);
        assertEquals(2 * density, canvas.radius, 0.001F);
        assertEquals(Color.WHITE, canvas.color);
        Outline outline = new Outline();
        // The outline has the background's radius, so clipping to the outline rounds the child's
        // corners too.
        card.getOutlineProvider().getOutline(card, outline);
        assertEquals(2 * density, outline.getRadius(), 0.001F);
    }

    @Test
    public void backgroundDrawsTheColourForTheCardState() {
        CardView card = new CardView(context);
        // ColorStateList uses the first state set that matches: pressed gives red, and the empty
        // set matches everything else, giving blue.
        ColorStateList colors = new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}}, new int[] {Color.RED, Color.BLUE});
        // The arguments after the colours are radius, elevation and maximum elevation.
        new CardViewApi21().initialize(new CardViewDelegate(card), context, colors, 4F, 2F, 2F);
        card.layout(0, 0, 50, 50);
        RoundRects canvas = new RoundRects();
        card.draw(canvas);
        assertEquals(Color.BLUE, canvas.color);
        // setPressed updates the drawable state, so the next draw uses the pressed colour.
        card.setPressed(true);
        card.draw(canvas);
        assertEquals(Color.RED, canvas.color);
    }

    @Test
    public void paddingIsContentPaddingPlusShadowInset() {
        CardView card = new CardView(context);
        // Content padding is set before initialize, so the padding worked out there includes it.
        card.contentPadding.set(8, 8, 8, 8);
        CardViewDelegate delegate = new CardViewDelegate(card);
        CardViewApi21 impl = new CardViewApi21();
        // Radius 10, max elevation 4. Without compat padding there is no shadow inset.
        impl.initialize(delegate, context, ColorStateList.valueOf(Color.RED), 10F, 4F, 4F);
        assertPadding(card, 8, 8);
        assertEquals(new Rect(), card.shadowBounds);

        // Sides: 4 + 10 * (1 - cos 45) = 6.93 -> 7; top/bottom: 4 * 1.5 + 2.93 = 8.93 -> 9.
        card.useCompatPadding = true;
        impl.onCompatPaddingChanged(delegate);
        // 8 of content padding plus an inset of 7 at the sides and 9 at top and bottom.
        assertPadding(card, 15, 17);
        assertEquals(new Rect(7, 9, 7, 9), card.shadowBounds);
        // The rounded rectangle is drawn inside that inset.
        RoundRectDrawable background = (RoundRectDrawable) card.getBackground();
        // With 100 by 100 bounds, the inset gives the right edge 100 - 7 = 93 and the bottom edge
        // 100 - 9 = 91.
        background.setBounds(0, 0, 100, 100);
        Outline outline = new Outline();
        background.getOutline(outline);
        Rect outlineRect = new Rect();
        outline.getRect(outlineRect);
        assertEquals(new Rect(7, 9, 93, 91), outlineRect);

        // Without the corner part: 4 at the sides, 6 at top and bottom.
        card.preventCornerOverlap = false;
        impl.onPreventCornerOverlapChanged(delegate);
        // 8 plus 4 at the sides and 8 plus 6 at top and bottom.
        assertPadding(card, 12, 14);
        background.getOutline(outline);
        outline.getRect(outlineRect);
        assertEquals(new Rect(4, 6, 96, 94), outlineRect);
    }

    private static void assertPadding(View view, int horizontal, int vertical) {
        assertEquals(new Rect(horizontal, vertical, horizontal, vertical), new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));
    }

    @Test
    public void minimumSizeIsOnlyRaisedAboveTheUsersValue() {
        CardView card = new CardView(context);
        CardViewDelegate delegate = new CardViewDelegate(card);
        card.setMinimumWidth(100);
        delegate.ensureMinSize(50, 50);
        assertEquals(100, card.getMinimumWidth());
        assertEquals(50, card.getMinimumHeight());
        // Values above the current minimums replace them.
        delegate.ensureMinSize(120, 60);
        assertEquals(120, card.getMinimumWidth());
        assertEquals(60, card.getMinimumHeight());
    }
}
