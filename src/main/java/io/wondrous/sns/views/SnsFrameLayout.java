/*
 * Frame layout whose size can be capped by optional maximum width and height attributes read from
 * XML. Measuring clamps the parent's specs to these caps before the normal frame measurement.
 */
package io.wondrous.sns.views;

import de.renmezo.calrivex.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;


public class SnsFrameLayout extends FrameLayout {

    public SnsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both limits default to 0, meaning no cap, when the attribute is absent.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SnsFrameLayout);
        maxWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SnsFrameLayout_snsMaxWidth, 0);
        maxHeight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SnsFrameLayout_snsMaxHeight, 0);
        obtainStyledAttributes.recycle();
    }

    public SnsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SnsFrameLayout);
        maxWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SnsFrameLayout_snsMaxWidth, 0);
        maxHeight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SnsFrameLayout_snsMaxHeight, 0);
        obtainStyledAttributes.recycle();
    }
    /**
     * Built from code, this layout reads no limits, so both stay 0 until the public fields are
     * set.
     */
    public SnsFrameLayout(Context context) {
        super(context);
    }

    /**
     * Pixel limits; a value of 0 or less leaves that dimension to the parent's spec, and a change
     * takes effect only at the next measure.
     */
    public int maxWidth;
    public int maxHeight;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive limit replaces the parent's spec with AT_MOST the smaller of that limit and the
        // parent's size, e.g. maxWidth 300 under a parent's EXACTLY 500 measures at most 300.
        int widthSpec = maxWidth > 0 ? MeasureSpec.makeMeasureSpec(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxWidth : Math.min(maxWidth, MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.AT_MOST) : widthMeasureSpec;
        // Height follows the same rule. Under an UNSPECIFIED parent the limit is used on its own,
        // so maxHeight 200 becomes AT_MOST 200.
        int heightSpec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
