/*
 * Linear layout that spreads its children out by rewriting their margins after the base
 * measurement. Horizontally, it splits the leftover width into equal left and right margins for
 * every child. Vertically, it splits the leftover height into equal top margins for the visible
 * children.
 */
package io.wondrous.sns.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DistributeLayout extends LinearLayout {
    public DistributeLayout(Context context) {
        super(context);
    }

    public DistributeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Margins are computed from this measurement and written after it, so the size measured in
        // this pass does not include them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() == 0) {
            return;
        }

        boolean horizontal = getOrientation() == HORIZONTAL;
        if (horizontal) {
            int remainingSpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int visibleChildCount = 0;

            for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                if (getChildAt(i).getVisibility() == View.VISIBLE) {
                    visibleChildCount++;
                    remainingSpace -= getChildAt(i).getMeasuredWidth();
                }
            }

            if (visibleChildCount == 0) {
                return;
            }

            // Each visible child's share of the leftover is halved for the two sides, with integer
            // division. For example, 1000 px with no padding and two visible children of 300
            // leaves 400, giving 100 on each side. Children that are not visible get the same
            // margins, and the margin goes negative if the children overflow.
            int horizontalMargin = remainingSpace / visibleChildCount / 2;
            for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) getChildAt(i).getLayoutParams();
                layoutParams.leftMargin = horizontalMargin;
                layoutParams.rightMargin = horizontalMargin;
            }
        } else {
            int remainingSpace = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                remainingSpace -= getChildAt(i).getMeasuredHeight();
            }

            // All children are subtracted and counted, plus one, whatever their visibility. For
            // example, 800 px with three children of 200 leaves 200, giving each visible child a
            // top margin of 50.
            int verticalMargin = remainingSpace / (getChildCount() + 1);
            for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                    layoutParams.topMargin = verticalMargin;
                }
            }
        }
    }
}
