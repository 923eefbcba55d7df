/*
 * Tab strip that gives every added tab a custom layout and copies each tab's text into that view.
 * During measuring it gives all tabs equal widths and centres them. Outside edit mode it also
 * registers a TabSelectionLogger to receive tab-selection events.
 */
package io.wondrous.sns.util.fragments.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.selvetor.widget.StyledTabLayout;

import logging.TabSelectionLogger;

public class TabsLayout extends StyledTabLayout {
    public TabsLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (!(isInEditMode())) {
            addOnTabSelectedListener(new TabSelectionLogger());
        }
    }

    @Override
    public final void addTab(@NonNull TabLayout.Tab tab, int position, boolean setSelected) {
        // The custom view is set before the tab is added, so the text copy below finds it in
        // place.
        tab.setCustomView(de.renmezo.calrivex.R.layout.sns_live_tab);
        super.addTab(tab, position, setSelected);

        // Text is read after insertion and written both to the tab at that position and, if it is
        // a TextView, to its custom view. A position outside 0 to tabCount-1 skips this step.
        CharSequence text = tab.getText();
        if (position >= 0 && position < getTabCount()) {
            TabLayout.Tab tabAt = getTabAt(position);
            if (tabAt != null) {
                tabAt.setText(text);
                View customView = tabAt.getCustomView();
                if (customView instanceof TextView) {
                    ((TextView) customView).setText(text);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tabAt = getTabAt(i);
            if (tabAt != null) {
                View customView = tabAt.getCustomView();
                if (customView != null) {
                    View view = (View) customView.getParent();
                    // Each tab's container gets a minimum width of an equal share of the measured
                    // width; for example, 900 px over 3 tabs gives 300 px. The casts assume that
                    // the custom view sits in a view inside a LinearLayout.
                    view.setMinimumWidth(getMeasuredWidth() / getTabCount());
                    ((LinearLayout) view.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        }
    }
}
