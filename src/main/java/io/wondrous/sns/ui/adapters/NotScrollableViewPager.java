/*
 * A ViewPager whose swipe paging can be switched off with setPagingEnabled; removing a child first
 * asserts that the call is on the main thread.
 */
package io.wondrous.sns.ui.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.meetme.util.android.Preconditions;

public class NotScrollableViewPager extends ViewPager {

    public boolean pagingEnabled = true;

    public NotScrollableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent event) {
        // When paging is disabled, both handlers return false without calling super. The pager
        // then neither intercepts nor consumes touches, and its own drag tracking never runs.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Keep
    @Override
    public void removeView(final View view) {
        // The thread check runs before the child is removed, so the removal only proceeds on the
        // main thread.
        Preconditions.assertMainThread();
        super.removeView(view);
    }

    @Keep
    @Override
    public void removeViewInLayout(final View view) {
        Preconditions.assertMainThread();
        super.removeViewInLayout(view);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
