/*
 * Draws the text twice when outlineWidth is positive: first as a round-joined stroke in
 * outlineColor, then filled in the original colors. Changing the text color in the middle of a
 * draw requests invalidation, so invalidate is ignored while the outline pass runs to avoid a
 * redraw loop.
 */
package com.meetme.util.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import de.renmezo.calrivex.R;

/**
 * Draws text with a outline around it.
 */
public class OutlineTextView extends AppCompatTextView {

    public int outlineColor = Color.BLACK;
    public int outlineWidth = 0;
    public boolean drawingOutline;

    public OutlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OutlineTextView);
            outlineColor = a.getColor(R.styleable.OutlineTextView_snsOutlineColor, Color.BLACK);
            // Width in whole pixels; the default 0 turns the outline off.
            outlineWidth = a.getDimensionPixelOffset(R.styleable.OutlineTextView_snsOutlineWidth, 0);
            a.recycle();
        }
    }

    @Override
    public final void invalidate() {
        // Prevent our own re-drawing from causing additional invalidates
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        if (outlineWidth > 0) {
            drawingOutline = true;

            // Saved so the full original color state list, including its state colors, comes back
            // after the stroke pass.
            ColorStateList textColor = getTextColors();

            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);

            setTextColor(outlineColor);
            paint.setStrokeWidth(outlineWidth);
            super.onDraw(canvas);

            // Fill style is restored before the normal pass; the stroke width stays set but has no
            // effect on filled text.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);

            drawingOutline = false;
        }

        super.onDraw(canvas);
    }
}
