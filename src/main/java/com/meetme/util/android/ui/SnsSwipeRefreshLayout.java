/*
 * Swipe-to-refresh layout with several changes. It decides whether content can scroll up from a
 * chosen view, stops refreshing when hidden or detached, and passes disallow-intercept requests on
 * to its parent. It also gives up a gesture once the finger moves sideways past the touch slop, so
 * horizontal swipes reach the children. The touch state lives in activePointerId, initialX and
 * beingDragged; it is set on ACTION_DOWN and reset on up, cancel or pointer up.
 */
package com.meetme.util.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.renmezo.calrivex.R;


public class SnsSwipeRefreshLayout extends SwipeRefreshLayout {

  public static final int INVALID_X = -1;
  /**
   * Smallest movement in pixels that counts as a drag on this device.
   */
  public final float touchSlop;
  /**
   * View.NO_ID means no explicit content id, and the first child is used instead.
   */
  public @IdRes int contentId = View.NO_ID;

  public int activePointerId;
  /**
   * INVALID_X means no start position has been recorded.
   */
  public float initialX = INVALID_X;
  /**
   * Set once a horizontal drag is seen and kept until the gesture ends.
   */
  public boolean beingDragged = false;

  public SnsSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    ViewConfiguration viewConfig = ViewConfiguration.get(context);
    touchSlop = viewConfig.getScaledTouchSlop();

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SnsSwipeRefreshLayout);
    int id = a.getResourceId(R.styleable.SnsSwipeRefreshLayout_snsContentId, View.NO_ID);
    if (id != View.NO_ID) {
      contentId = id;
    }
    a.recycle();
  }

  /**
   * Checks whether the scrollable content can scroll up. The content is either the specified
   * {@link #contentId} view or the first child. However, if the first child is a
   * {@link ContentContainerView}, its content view is preferred over itself when present.
   */
  @Override
  public final boolean canChildScrollUp() {
    View scrollable;
    if (contentId != View.NO_ID) {
      scrollable = findViewById(contentId);
    } else if (getChildCount() > 0) {
      scrollable = getChildAt(0);

      if (scrollable instanceof ContentContainerView) {
        View contentView = ((ContentContainerView) scrollable).getContentView();
        if (contentView != null) {
          scrollable = contentView;
        }
      }
    } else {
      scrollable = null;
    }
    if (scrollable != null && scrollable.isShown()) {
      // Direction -1 asks whether the view can still scroll toward its top; true leaves the pull
      // to the child instead of starting a refresh.
      return scrollable.canScrollVertically(-1);
    }
    // With no visible content the layout may always start a refresh.
    return false;
  }

  @Override
  public final void requestDisallowInterceptTouchEvent(final boolean b) {
    super.requestDisallowInterceptTouchEvent(b);

    ViewParent parent = getParent();
    if (parent != null) {
      // The parent is asked too, so ancestors also stop intercepting the gesture.
      parent.requestDisallowInterceptTouchEvent(b);
    }
  }

  @Override
  public final void onDetachedFromWindow() {
    // Stopping the refresh and clearing animations means the layout is not left mid-refresh if it
    // is attached again.
    if (isRefreshing()) {
      setRefreshing(false);
      clearDisappearingChildren();
      clearAnimation();
    }
    super.onDetachedFromWindow();
  }

  @Override
  public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
    // Any visibility other than VISIBLE, on this view or on the ancestor given as changedView,
    // ends the refresh the same way.
    if (visibility != View.VISIBLE && isRefreshing()) {
      setRefreshing(false);
      clearDisappearingChildren();
      clearAnimation();
    }

    super.onVisibilityChanged(changedView, visibility);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent ev) {
    if (isEnabled() == false) return false;
    return super.onTouchEvent(ev);
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!isEnabled()) {
      // Ignore when disabled
      return false;
    }
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        activePointerId = ev.getPointerId(0);
        final int pointerIndex = ev.findPointerIndex(activePointerId);
        // A negative index means the pointer was not found, so no start position is kept.
        initialX = pointerIndex >= 0 ? ev.getX(pointerIndex) : INVALID_X;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (beingDragged) {
          // Ignore when dragging
          return false;
        }

        if (initialX != INVALID_X && activePointerId != -1) {
          final int pointerIndex = ev.findPointerIndex(activePointerId);
          final float currX = pointerIndex < 0 ? INVALID_X : ev.getX(pointerIndex);

          // With touchSlop 16 and a start at x 100, a move to 117 differs by 17, so the gesture
          // becomes a horizontal drag and this layout stops intercepting, leaving the events to
          // the child.
          if (currX != INVALID_X && Math.abs(currX - initialX) > touchSlop) {
            beingDragged = true;
            return false;
          }
        }
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      // Clears the drag state so the next gesture is judged from scratch.
      case MotionEvent.ACTION_POINTER_UP: {
        beingDragged = false;
        break;
      }
    }

    return super.onInterceptTouchEvent(ev);
  }

}
