/*
 * Frame layout that measures its height under the same constraint as its width.
 */
package com.meetme.util.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Makes sure the layout is square.
 */
public class SquareFrameLayout extends FrameLayout {

    public final boolean square;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = true;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square is always true, so the width spec is used for both sides and heightMeasureSpec is
        // ignored.
        super.onMeasure(widthMeasureSpec, square ? widthMeasureSpec : heightMeasureSpec);
    }
}
