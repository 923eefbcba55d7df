/*
 * A leaderboard row that reads an optional background for its position label from styled
 * attributes and applies it to the position number view once that view is bound.
 */
package io.wondrous.sns.leaderboard.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import de.renmezo.calrivex.R;

public class SnsLeaderboardAdapterItemView extends LeaderboardItemView {

    public TextView positionNumberView;
    @Nullable
    public Drawable positionBackground;

    public SnsLeaderboardAdapterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //region Inflation
    @Override
    public int getLayoutId() {
        return R.layout.sns_leaderboard_item_view;
    }

    @Override
    public final void initialize(Context context, AttributeSet attrs) {
        super.initialize(context, attrs);
        // The background is whatever applyAttributes stored before this point; if nothing was
        // stored it is null and any background on the label is cleared.
        positionNumberView = findViewById(R.id.lbPositionNumber);
        positionNumberView.setBackground(positionBackground);
    }

    @Override
    public final void applyAttributes(TypedArray styledAttributes) {
        super.applyAttributes(styledAttributes);
        // -1 is the default returned when the attribute is absent or not a resource, so it marks
        // "no background configured" and leaves positionBackground null.
        int positionBackgroundId = styledAttributes.getResourceId(2, -1);
        if (positionBackgroundId != -1) {
            positionBackground = ResourcesCompat.getDrawable(getResources(), positionBackgroundId, null);
        }
    }
    //endregion
}
