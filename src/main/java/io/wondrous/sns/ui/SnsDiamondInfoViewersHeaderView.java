/*
 * A header that inflates an info icon and a tab layout into itself. setTabStatCount writes a
 * number into the stats view used as a given tab's custom view.
 */
package io.wondrous.sns.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.tabs.TabLayout;

import de.renmezo.calrivex.R;

import io.wondrous.sns.ui.views.SnsStreamStatsView;

public class SnsDiamondInfoViewersHeaderView extends RelativeLayout {

    public static final int DEFAULT_COUNT = 0;

    public final TabLayout tabLayout;
    public final View infoIcon;

    public interface ViewersHeaderCallback {}

    public SnsDiamondInfoViewersHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final LayoutInflater inflater;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing true attaches the inflated views to this layout, which is why findViewById below
        // can find them.
        inflater.inflate(R.layout.sns_viewers_header_diamond_counts, this, true);

        infoIcon = findViewById(R.id.img_broadcast_dmd_info);
        tabLayout = findViewById(R.id.sns_tab_dmd_view);
    }

    public final void setTabStatCount(final int position, long value) {
        // A position with no tab gives null and the call returns early. A tab whose custom view is
        // missing or is not an SnsStreamStatsView is also left unchanged, so no error is raised.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }
        if (tab.getCustomView() instanceof SnsStreamStatsView) {
            ((SnsStreamStatsView) tab.getCustomView()).setStatCount(value);
        }
    }
}
