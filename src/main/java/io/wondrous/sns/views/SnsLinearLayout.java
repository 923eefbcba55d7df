/*
 * Linear layout that can be checked: its checked flag adds the checked state to its drawable
 * state. Setting the flag also pushes the same value to every direct child that is Checkable.
 */
package io.wondrous.sns.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class SnsLinearLayout extends LinearLayout implements Checkable {

    public boolean checked = false;

    public SnsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // The extra slot holds the checked state that is merged in below.
        int[] drawableState = super.onCreateDrawableState(i + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
        // Children are updated on every call, even when this layout's own flag did not change,
        // which brings them back in line with it.
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }
}
