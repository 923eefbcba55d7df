/*
 * Keeps the card square by measuring it with the measure spec of its shorter side for both width
 * and height.
 */
package com.selvetor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {

    public SquareCardView(Context context) {
        super(context);
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size;
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Use the smaller side for both dimensions.
        if (width < height) {
            size = widthMeasureSpec;
        }
        else {
            size = heightMeasureSpec;
        }

        // The whole spec, mode included, is reused; for 300 wide by 500 high the width spec is
        // passed twice, and on a tie the height spec wins.
        super.onMeasure(size, size);
    }
}
