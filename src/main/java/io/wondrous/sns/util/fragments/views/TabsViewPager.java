/*
 * Pager that draws a foreground drawable over its pages, wraps its height when that height is not
 * fixed, and tells registered listeners about window attach and detach. A ForegroundHelper holds
 * the drawable, gravity, padding flag and cached bounds. The constructor fills it from XML
 * attributes, onLayout and onSizeChanged mark the bounds stale, and draw recomputes them once
 * before drawing. State changes, hotspots and drawable verification are all forwarded to that same
 * drawable.
 */
package io.wondrous.sns.util.fragments.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;

import foreground.ForegroundHelper;
import foreground.ForegroundStyleable;

/*
    ViewPager that draws a foreground drawable, wraps its height to the tallest child
    and ignores IllegalArgumentException thrown while handling touch events
 */
public class TabsViewPager extends ViewPager {
    /**
     * Listeners are notified in list order on each attach and on each detach; nothing in this
     * class removes them.
     */
    public final ArrayList<LifecycleListener> listeners = new ArrayList<>();
    /**
     * Assigned in the constructor only after super() returns, so any override run by the base
     * constructor sees null; each override therefore checks for null and falls back.
     */
    public ForegroundHelper foregroundHelper;

    public TabsViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Always true at this point, since the field has no initializer and no override assigns
        // it.
        if ((this.foregroundHelper == null)) {
            this.foregroundHelper = new ForegroundHelper(this);

            // Indices follow ForegroundStyleable.ATTRS: 0 is the drawable, 1 the gravity, and 2
            // whether the foreground covers the padding (default true).
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(
                    attributeSet,
                    ForegroundStyleable.ATTRS,
                    0,
                    0);
            // If the attribute is absent, the gravity keeps the default the helper was created
            // with.
            this.foregroundHelper.foregroundGravity = obtainStyledAttributes.getInt(
                    1,
                    this.foregroundHelper.foregroundGravity);
            Drawable drawable = obtainStyledAttributes.getDrawable(0);
            if (drawable != null) {
                this.foregroundHelper.setForeground(drawable);
            }
            this.foregroundHelper.foregroundInPadding = obtainStyledAttributes.getBoolean(
                    2,
                    true);
            // Returns the TypedArray to the system pool; it must not be read after this call.
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // The foreground is drawn after the pages so that it sits on top of them.
        super.draw(canvas);
        int saveCount;
        if (this.foregroundHelper != null) {
            saveCount = canvas.save();
            // Shifting by scrollX keeps the foreground over the visible area while the pager
            // scrolls its pages sideways. For example, at scrollX 720 the origin moves to x 720,
            // where the current page is drawn.
            canvas.translate(
                    (float) getScrollX(),
                    0.0f);
            ForegroundHelper foregroundHelper = this.foregroundHelper;
            Drawable foreground = foregroundHelper.foreground;
            if (foreground != null) {
                // Bounds are recomputed only after a layout or size change
                if (foregroundHelper.foregroundBoundsChanged) {
                    foregroundHelper.foregroundBoundsChanged = false;
                    View view = foregroundHelper.view;
                    int width = view.getRight() - view.getLeft();
                    int height = view.getBottom() - view.getTop();
                    Rect selfBounds = foregroundHelper.selfBounds;
                    // When the foreground covers the padding, the bounds are the full size, e.g.
                    // 0,0,400,300. Otherwise, with 16 px of padding on each side, they become
                    // 16,16,384,284.
                    if (foregroundHelper.foregroundInPadding) {
                        selfBounds.set(0, 0, width, height);
                    } else {
                        selfBounds.set(
                                view.getPaddingLeft(),
                                view.getPaddingTop(),
                                width - view.getPaddingRight(),
                                height - view.getPaddingBottom());
                    }
                    Rect overlayBounds = foregroundHelper.overlayBounds;
                    // Places a box of the drawable's intrinsic size inside selfBounds according to
                    // the gravity and writes it to overlayBounds; FILL takes all of selfBounds.
                    Gravity.apply(
                            foregroundHelper.foregroundGravity,
                            foreground.getIntrinsicWidth(),
                            foreground.getIntrinsicHeight(),
                            selfBounds,
                            overlayBounds);
                    foreground.setBounds(overlayBounds);
                }
                foreground.draw(canvas);
            }
            // Undoes the translate so that later drawing on this canvas is unaffected.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.foregroundHelper != null) {
            Drawable drawable = this.foregroundHelper.foreground;
            // Only stateful drawables are updated, and each gets the view's current drawable
            // state, such as pressed or focused.
            if (drawable != null && drawable.isStateful()) {
                drawable = this.foregroundHelper.foreground;
                View view = this.foregroundHelper.view;
                drawable.setState(view.getDrawableState());
            }
        }
    }

    @Override
    public Drawable getForeground() {
        // Falls back to the base foreground while the helper does not exist yet.
        return this.foregroundHelper != null
                ? this.foregroundHelper.foreground
                : super.getForeground();
    }

    @Override
    public int getForegroundGravity() {
        // Returns 0, meaning no gravity, before the helper exists.
        return this.foregroundHelper != null
                ? this.foregroundHelper.foregroundGravity
                : 0;
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.foregroundHelper != null) {
            Drawable drawable = this.foregroundHelper.foreground;
            if (drawable != null) {
                // Skips any running state transition so that the foreground shows its current
                // state at once.
                drawable.jumpToCurrentState();
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners run only after the base attach work has finished.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onAttached();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The base detach runs first, then each listener.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onDetached();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // A disabled pager never intercepts, so touches go on to its pages.
        if (this.isEnabled()) {
            try {
                return super.onInterceptTouchEvent(motionEvent);
            } catch (IllegalArgumentException ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.foregroundHelper != null) {
            ForegroundHelper foregroundHelper;
            if (changed) {
                foregroundHelper = this.foregroundHelper;
                // A changed layout marks the cached foreground bounds stale for the next draw; an
                // unchanged layout keeps them.
                foregroundHelper.foregroundBoundsChanged = true;
                return;
            }
            foregroundHelper = this.foregroundHelper;
            foregroundHelper.getClass();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // In UNSPECIFIED or AT_MOST mode, the height wraps to the tallest child.
        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int height = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child is measured with an unbounded height so it reports its natural
                // height, and the largest wins; for example, children of 200, 350 and 120 give
                // 350.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            // With no children the height stays 0, so the spec becomes EXACTLY 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // In EXACTLY mode the original spec passes straight through; otherwise this second pass
        // uses the wrapped height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Any size change marks the foreground bounds stale so the next draw recomputes them.
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.foregroundHelper != null) {
            ForegroundHelper foregroundHelper = this.foregroundHelper;
            foregroundHelper.foregroundBoundsChanged = true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        ForegroundHelper foregroundHelper;
        if (this.foregroundHelper != null) {
            foregroundHelper = this.foregroundHelper;
            foregroundHelper.getClass();
            // On a finger going down, the foreground's hotspot moves to the touch point, so
            // effects such as ripples start there; this happens even when the pager is disabled.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && foregroundHelper.foreground != null) {
                foregroundHelper.foreground.setHotspot(event.getX(), event.getY());
            }
        }
        // A disabled pager reports the event as unhandled, and an IllegalArgumentException from
        // the base pager is also turned into false.
        if (this.isEnabled()) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException ignore) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void setForeground(Drawable drawable) {
        // Calls made before the helper exists are dropped rather than passed to the base view.
        if (this.foregroundHelper != null) {
            this.foregroundHelper.setForeground(drawable);
        }
    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        ForegroundHelper foregroundHelper;
        // The current gravity is compared before any defaults are added; an equal value returns
        // without requesting a layout.
        if (this.foregroundHelper != null && this.foregroundHelper.foregroundGravity != foregroundGravity) {
            // Any missing axis gets a default: with no horizontal bits START is added, and with no
            // vertical bits TOP is added. For example, CENTER_VERTICAL alone becomes
            // CENTER_VERTICAL|START.
            if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & foregroundGravity) == 0) {
                foregroundGravity |= Gravity.START;
            }
            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }
            this.foregroundHelper.foregroundGravity = foregroundGravity;
            if (foregroundGravity == Gravity.FILL
                    && this.foregroundHelper.foreground != null) {
                foregroundHelper = this.foregroundHelper;
                Rect inset = new Rect();
                foregroundHelper.foreground.getPadding(inset);
            }
            foregroundHelper = this.foregroundHelper;
            // The new gravity reaches the drawn bounds only once onLayout or onSizeChanged next
            // marks them stale.
            foregroundHelper.view.requestLayout();
        }
    }

    @Override
    public final boolean verifyDrawable(Drawable drawable) {
        // Accepting the foreground as this view's drawable lets its invalidations and animations
        // redraw this view.
        return super.verifyDrawable(drawable)
                || (this.foregroundHelper != null && drawable == this.foregroundHelper.foreground);
    }

    /**
     * Receives a callback from onAttachedToWindow and onDetachedFromWindow for each entry in
     * listeners.
     */
    public interface LifecycleListener {
        void onDetached();

        void onAttached();
    }
}
