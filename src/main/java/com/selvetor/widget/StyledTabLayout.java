/*
 * Gives each tab one text appearance when unselected and another when selected, both read from the
 * layout's attributes in the constructor. New tabs get the unselected look in newTab, and addTab
 * swaps in the selected look for a tab that is added already selected. Later selection changes go
 * to a StyledTabSelectedListener registered on this layout at construction. The public static
 * applyTextAppearance does the actual styling of a tab's text.
 */
package com.selvetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.google.android.material.tabs.TabLayout;

import de.renmezo.calrivex.R;

/**
 * Allows setting custom selected/unselected text appearances on the tabs.
 */
public class StyledTabLayout extends TabLayout {
    /**
     * Default style for both attribute reads, so attributes left unset take the library's tab
     * layout values.
     */
    private static final int DEFAULT_STYLE = com.instabug.all.R.style.Widget_Design_TabLayout;

    @StyleRes public final int selectedTextAppearance;
    @StyleRes public final int unselectedTextAppearance;

    public StyledTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The unselected appearance is read from tabTextAppearance and falls back to
        // TextAppearance_Design_Tab when unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, 0, DEFAULT_STYLE);
        try {
            // The final field must be assigned here, and the finally block still recycles the
            // array if the lookup throws.
            unselectedTextAppearance = a.getResourceId(R.styleable.TabLayout_tabTextAppearance, com.instabug.all.R.style.TextAppearance_Design_Tab);
        } finally {
            a.recycle();
        }

        a = context.obtainStyledAttributes(attrs, R.styleable.StyledTabLayout, 0, DEFAULT_STYLE);
        // Zero means no selected appearance; addTab then falls back to the unselected one, and
        // applyTextAppearance ignores a zero id.
        selectedTextAppearance = a.getResourceId(R.styleable.StyledTabLayout_selectedTextAppearance, 0);
        a.recycle();

        addOnTabSelectedListener(new StyledTabSelectedListener(this));
    }

    /**
     * Applies the text appearance to the text of the tab's custom view, or else to the first
     * TextView of the tab's view.
     */
    public static void applyTextAppearance(Tab tab, @StyleRes int textAppearance) {
        if (textAppearance != 0) {
            TextView tabTextView = null;

            // Without a custom view the first TextView child of the tab view is styled; with one,
            // the view with id text1 is styled, and nothing changes when neither is found.
            if (tab.getCustomView() == null) {
                ViewGroup tabMenuView = tab.view;
                for (int j = 0; j < tabMenuView.getChildCount(); j++) {
                    View child = tabMenuView.getChildAt(j);
                    if (child instanceof TextView) {
                        tabTextView = (TextView)child;
                        break;
                    }
                }
            }
            else {
                tabTextView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
            }

            if (tabTextView != null) {
                tabTextView.setTextAppearance(textAppearance);
            }
        }
    }

    @NonNull
    @Override
    public final Tab newTab() {
        Tab tab = super.newTab();
        applyTextAppearance(tab, unselectedTextAppearance);
        return tab;
    }

    @Override
    public void addTab(@NonNull Tab tab, int index, boolean selected) {
        applyTextAppearance(tab, selected && (selectedTextAppearance != 0) ? selectedTextAppearance : unselectedTextAppearance);
        super.addTab(tab, index, selected);
    }

    @Nullable
    public Tab getSelectedTab() {
        int selectedTabPosition = getSelectedTabPosition();
        // Position -1 means no tab is selected, so null is returned.
        return (selectedTabPosition > -1) ? getTabAt(selectedTabPosition) : null;
    }
}
