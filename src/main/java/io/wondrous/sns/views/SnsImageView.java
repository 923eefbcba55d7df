/*
 * Image view that can be checked: it adds the checked state to its drawable state, so state-list
 * drawables can show it, and redraws whenever its drawable state changes.
 */
package io.wondrous.sns.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public class SnsImageView extends AppCompatImageView implements Checkable {

    public boolean checked = false;

    public SnsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws after every drawable-state change, including a change to checked.
        invalidate();
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @Override
    public final int[] onCreateDrawableState(int i) {
        // One extra slot is requested so there is room to merge in the checked state.
        int[] drawableState = super.onCreateDrawableState(i + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only an actual change refreshes the drawable state, which then reaches
        // drawableStateChanged and the redraw.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }
}
