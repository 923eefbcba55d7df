// Stand-in for the pager dots indicator library the live library uses, which no registry here
// serves: a row of dots, one per page, the current one in the selected colour.
package iz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import nz.PagerAttacher;

public class PagerIndicator extends View {

    /** The attacher binding this indicator to a pager, null while unbound. */
    public PagerAttacher attacher;
    /** Re-binds the indicator to its pager. */
    public Runnable attachAction;
    /** False until an attacher has set the dots for the first time. */
    public boolean initialized;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float dotSpacing;
    private int dotCount;
    private int currentPosition;
    private int dotColor = Color.LTGRAY;
    private int selectedDotColor = Color.DKGRAY;

    public PagerIndicator(Context context) {
        this(context, null, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        dotSpacing = 6 * density;
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int count) {
        dotCount = Math.max(0, count);
        initialized = true;
        requestLayout();
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setSelectedDotColor(int color) {
        selectedDotColor = color;
        invalidate();
    }

    /** The dot nearer to the visible part of the page is the current one. */
    public void onPageScrolled(int position, float positionOffset) {
        setCurrentPosition(positionOffset > 0.5f ? position + 1 : position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(dotCount * dotSize + Math.max(0, dotCount - 1) * dotSpacing);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dotSize / 2;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < dotCount; i++) {
            paint.setColor(i == currentPosition ? selectedDotColor : dotColor);
            canvas.drawCircle(getPaddingLeft() + radius + i * (dotSize + dotSpacing), cy, radius, paint);
        }
    }
}
