package com.selvetor.widget;

import com.google.android.material.tabs.TabLayout;

/**
 * Gives the selected tab of a {@link StyledTabLayout} its selected text appearance (its unselected
 * one when none is set) and a tab that loses the selection the unselected appearance again.
 */
class StyledTabSelectedListener implements TabLayout.OnTabSelectedListener {

    private final StyledTabLayout layout;

    StyledTabSelectedListener(StyledTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        StyledTabLayout.applyTextAppearance(tab, layout.selectedTextAppearance != 0 ? layout.selectedTextAppearance : layout.unselectedTextAppearance);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        StyledTabLayout.applyTextAppearance(tab, layout.unselectedTextAppearance);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
