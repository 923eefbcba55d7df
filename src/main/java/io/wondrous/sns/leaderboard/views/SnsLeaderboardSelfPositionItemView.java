/*
 * A leaderboard row for the user's own position, drawn with white name and position text and
 * half-transparent white details. initialize records the position label's original horizontal
 * padding. setRank uses that padding later to restore the label. setRank takes a zero-based
 * position: the first three show a cup icon and a coloured background from the superclass. Any
 * other position shows a formatted one-based number whose padding depends on its length.
 */
package io.wondrous.sns.leaderboard.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.renmezo.calrivex.R;

import formatting.QuantityStringFormatter;

import java.math.RoundingMode;

import androidx.core.content.ContextCompat;

public class SnsLeaderboardSelfPositionItemView extends LeaderboardItemView {

    public TextView positionNumberView;

    private int defaultPaddingLeft;

    private int defaultPaddingRight;

    public SnsLeaderboardSelfPositionItemView(Context context, AttributeSet attrs) {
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
        positionNumberView = findViewById(R.id.lbPositionNumber);
        // Kept because setRank overwrites the left and right padding for long labels and needs
        // these values to put short labels back to their original spacing.
        defaultPaddingLeft = positionNumberView.getPaddingLeft();
        defaultPaddingRight = positionNumberView.getPaddingRight();

        TextView l = findViewById(R.id.snsLbUserDetails);
        l.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50a));
        ((TextView) findViewById(R.id.snsLbUserName)).setTextColor(Color.WHITE);
        positionNumberView.setTextColor(Color.WHITE);
    }
    //endregion

    //region View actions

    public void setRank(int position) {
        // Positions are zero-based: 0, 1 and 2 map to gold, silver and bronze. Each of these hides
        // the number and shows the cup and rank background instead.
        switch (position) {
            case 0:
                this.setRankDrawables(R.drawable.sns_ic_top_gold_cup, R.drawable.sns_leaderboard_gold_bg);
                this.positionNumberView.setVisibility(GONE);
                this.topRankIcon.setVisibility(View.VISIBLE);
                this.topRankBackground.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.setRankDrawables(R.drawable.sns_ic_top_silver_cup, R.drawable.sns_leaderboard_silver_bg);
                this.positionNumberView.setVisibility(GONE);
                this.topRankIcon.setVisibility(View.VISIBLE);
                this.topRankBackground.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.setRankDrawables(R.drawable.sns_ic_top_bronze_cup, R.drawable.sns_leaderboard_bronze_bg);
                this.positionNumberView.setVisibility(GONE);
                this.topRankIcon.setVisibility(View.VISIBLE);
                this.topRankBackground.setVisibility(View.VISIBLE);
                break;
            default:
                // The label shows position + 1, so position 3 is shown as rank 4; the formatted
                // string's length then picks the padding below.
                String formattedPosition = QuantityStringFormatter.format(position + 1, 1, RoundingMode.DOWN);
                this.positionNumberView.setText(formattedPosition);
                this.positionNumberView.setVisibility(VISIBLE);
                this.topRankIcon.setVisibility(GONE);
                this.topRankBackground.setVisibility(GONE);

                // Labels of three or more characters get the half-grid padding on both sides, and
                // shorter ones get the saved defaults back. A later short rank therefore undoes
                // padding set for an earlier long one on the same view. Top and bottom padding are
                // kept as they are.
                if (formattedPosition.length() >= 3) {
                    int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.sns_half_grid_padding);
                    this.positionNumberView.setPadding(paddingHorizontal, this.positionNumberView.getPaddingTop(),
                            paddingHorizontal, this.positionNumberView.getPaddingBottom());
                } else {
                    this.positionNumberView.setPadding(defaultPaddingLeft, this.positionNumberView.getPaddingTop(),
                            defaultPaddingRight, this.positionNumberView.getPaddingBottom());
                }
        }

    }

    //endregion
}
