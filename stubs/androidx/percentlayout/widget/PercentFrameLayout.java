/*
 * Stand-in for androidx.percentlayout's PercentFrameLayout (the percentlayout artifact is not
 * served here). Written from its callers: a FrameLayout whose children may take a percentage of its
 * width or height, set in code through LayoutParams.getPercentLayoutInfo() (fractions, 0.6 = 60 %).
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Percent sizes replace the children's own sizes for this measure pass only.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                params.percentLayoutInfo.apply(params, width, height);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // Sizes are put back right after measuring here, whereas the library restores them
                // in onLayout.
                params.percentLayoutInfo.restore(params);
            }
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        private final PercentLayoutInfo percentLayoutInfo = new PercentLayoutInfo();

        /**
         * Percent attributes in XML (layout_widthPercent and the like) are not read here, so only
         * fractions set in code through getPercentLayoutInfo() take effect; the library reads them
         * from attrs.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }
    }

    /** The fractions of the parent's size a child takes; a negative one leaves that side alone. */
    public static class PercentLayoutInfo {
        /**
         * Only width and height fractions exist here; the library's PercentLayoutInfo also carries
         * margin fractions and an aspect ratio.
         */
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        private int savedWidth;
        private int savedHeight;

        void apply(ViewGroup.LayoutParams params, int parentWidth, int parentHeight) {
            savedWidth = params.width;
            savedHeight = params.height;
            if (widthPercent >= 0) {
                params.width = Math.round(parentWidth * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(parentHeight * heightPercent);
            }
        }

        void restore(ViewGroup.LayoutParams params) {
            params.width = savedWidth;
            params.height = savedHeight;
        }
    }
}
