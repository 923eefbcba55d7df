/*
 * Hosts the viewer's overflow menu by inflating a fixed layout of seven text buttons, each of
 * which reports a fixed name string to a single optional listener when clicked. Callers can show
 * or hide buttons and set the guest button's icon from the broadcast state. They can also supply a
 * width that onLayout uses to push every child of the inner container to its right edge.
 */
package io.wondrous.sns.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import guestbroadcast.GuestBroadcastState;

import de.renmezo.calrivex.R;

import java.util.HashMap;

public class ViewerOverflowMenuView extends LinearLayout {

    public interface OverflowMenuListener {
        /**
         * @param menuName the item's name, as the streamer's menu names its items: "rank", "share",
         *   "guest", "leaderboard", "vip", "items", "challenges"
         */
        void onMenuItemSelected(@NonNull String menuName);
    }

    public TextView mExploreBtn;
    public TextView mShareBtn;
    public TextView mGuestBtn;
    public TextView mLeaderboardBtn;
    public TextView mVipBtn;
    public TextView mItemsBtn;
    public TextView mChallengesBtn;

    public static void setVisible(@NonNull TextView textView, boolean visible) {
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public LinearLayout mOverflowContainer;

    @Nullable
    public OverflowMenuListener mListener;

    public int mWidth;

    @NonNull
    public HashMap<String, Boolean> mItemFlags;

    /**
     * Adds the view to this layout itself, not to mOverflowContainer, so the right alignment in
     * onLayout does not reach it.
     */
    public final void addItemView(TextView view, Boolean isVisible) {
        addView(view);
        setVisible(view, isVisible);
    }

    /**
     * A name with no entry yields null from the map and so counts as unset.
     */
    public final boolean isFlagSet(@NonNull String name) {
        return mItemFlags.get(name) == Boolean.TRUE;
    }

    public ViewerOverflowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater.from(context).inflate(R.layout.sns_viewer_overflow_menu, this, true);

        mItemFlags = new HashMap<>();

        mOverflowContainer = findViewById(R.id.viewerOverflowMenu);

        mExploreBtn = findViewById(R.id.levelBtn);
        mExploreBtn.setOnClickListener(v -> onItemClicked("rank"));

        mShareBtn = findViewById(R.id.shareBtn);
        mShareBtn.setOnClickListener(v -> onItemClicked("share"));

        mGuestBtn = findViewById(R.id.guestBtn);
        mGuestBtn.setOnClickListener(v -> onItemClicked("guest"));

        mLeaderboardBtn = findViewById(R.id.leaderboardBtn);
        mLeaderboardBtn.setOnClickListener(v -> onItemClicked("leaderboard"));

        mVipBtn = findViewById(R.id.vipBtn);
        mVipBtn.setOnClickListener(v -> onItemClicked("vip"));

        mItemsBtn = findViewById(R.id.itemsBtn);
        mItemsBtn.setOnClickListener(v -> onItemClicked("items"));

        mChallengesBtn = findViewById(R.id.challengesBtn);
        mChallengesBtn.setOnClickListener(v -> onItemClicked("challenges"));
    }

    /**
     * Clicks made before setListener, or after it is cleared with null, are dropped.
     */
    private void onItemClicked(@NonNull String menuName) {
        if (mListener != null) {
            mListener.onMenuItemSelected(menuName);
        }
    }

    public void setListener(@Nullable OverflowMenuListener listener) {
        mListener = listener;
    }

    public void setGuestBroadcastIconState(@NonNull GuestBroadcastState state) {
        // Sets the state's ordinal as the level of each non-null compound drawable (left, top,
        // right, bottom), so drawables that pick their image by level follow the state; reordering
        // the enum changes which image shows.
        for (Drawable drawable : mGuestBtn.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setLevel(state.ordinal());
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A width of 0, the default until setLayoutWidth is called, leaves the children where the
        // layout placed them.
        if (mWidth > 0) {
            for (int i = 0; i < mOverflowContainer.getChildCount(); i++) {
                final ViewGroup.MarginLayoutParams lp = (LinearLayout.LayoutParams) mOverflowContainer.getChildAt(i).getLayoutParams();
                // The left margin fills the space beside the child, right-aligning it within
                // mWidth: with mWidth 300 and a 120-pixel child, the margin is 180.
                lp.setMargins(
                        mWidth - mOverflowContainer.getChildAt(i).getWidth(),
                        getResources().getDimensionPixelSize(R.dimen.sns_overflow_menu_item_bottom_margin),
                        0,
                        0);
                mOverflowContainer.getChildAt(i).setLayoutParams(lp);
            }
        }
    }

    /**
     * Only stored here; it takes effect on the next layout pass.
     */
    public void setLayoutWidth(int width) {
        mWidth = width;
    }
}
