/*
 * Tab layout that gives every tab an equal weight and passes its own clipping flags on to the tab
 * container and to each tab. When the container is added, a hierarchy listener is installed on it,
 * so every tab added later gets weight 1 and the clip flags stored at that moment. The setters
 * record the flags in fields so they can be applied to views added afterwards, but views already
 * present keep the values they had.
 */
package com.meetme.util.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvetor.widget.StyledTabLayout;

public class SnsStyledTabLayout extends StyledTabLayout {

    public boolean clipChildren;
    public boolean clipToPadding;

    public SnsStyledTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets weight 1 when the tab uses LinearLayout params, so tabs split the container's spare
     * width equally; other params are left as they are.
     */
    public static void applyTabWeight(final View child) {
        setWeightForTabView(child);
    }

    private static void setWeightForTabView(final View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).weight = 1;
        }
    }

    @Override
    public final void onViewAdded(final View child) {
        super.onViewAdded(child);

        if (child instanceof LinearLayout) {
            // The container that holds the tab views side by side.
            final LinearLayout container = (LinearLayout) child;

            // Uses the flags last passed to this layout's setters; changing them later does not
            // update this container again.
            container.setClipToPadding(clipToPadding);
            container.setClipChildren(clipChildren);

            container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    applyTabWeight(child);
                    if (child instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) child;
                        group.setClipToPadding(clipToPadding);
                        group.setClipChildren(clipChildren);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    // no-op
                }
            });
        }
    }

    @Override
    public void setClipChildren(boolean clipChildren) {
        super.setClipChildren(clipChildren);
        this.clipChildren = clipChildren;
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        this.clipToPadding = clipToPadding;
    }
}
