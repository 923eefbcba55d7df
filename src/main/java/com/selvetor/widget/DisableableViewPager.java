package com.selvetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import de.renmezo.calrivex.R;

/**
 * Allows disabling swipe gestures.
 */
public class DisableableViewPager extends ViewPager {
    /**
     * Swiping stays on unless the layout attribute or setCanSwipe turns it off.
     */
    public boolean swipeEnabled = true;

    public DisableableViewPager(Context context) {
        this(context, null);
    }

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DisableableViewPager);

        swipeEnabled = a.getBoolean(R.styleable.DisableableViewPager_swipeEnabled, true);

        a.recycle();
    }

    public boolean getCanSwipe() {
        return swipeEnabled;
    }

    public void setCanSwipe(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Returning false for a nested pager that cannot swipe lets this pager take the drag instead
     * of deferring to the child.
     */
    @Override
    public final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A nested pager that cannot swipe does not count as scrollable.
        if (v instanceof DisableableViewPager) {
            return ((DisableableViewPager)v).getCanSwipe() && super.canScroll(v, checkV, dx, x, y);
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

    /**
     * Intercepts touch drag events if scrolling is allowed.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // With swiping off, no drag is intercepted, so touches still reach the child views.
            return (swipeEnabled) ? super.onInterceptTouchEvent(event) : false;
        }
        catch (final IllegalArgumentException e) {
            // Treat internal touch errors as unhandled.
            return false;
        }
    }

    /**
     * Handles touch drag events if scrolling is allowed.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            // With swiping off, the pager consumes no touches, so the pages cannot be dragged.
            return (swipeEnabled) ? super.onTouchEvent(event) : false;
        }
        catch (final IllegalArgumentException e) {
            // Treat internal touch errors as unhandled.
            return false;
        }
    }
}
