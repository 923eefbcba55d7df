/*
 * Lays out one leaderboard row; subclasses pick the layout through getLayoutId. The constructor
 * inflates that layout into this view, reads the follow-visible and details-visible attributes,
 * and only then calls initialize to find the child views. Because of that order, `followVisible`
 * is known before the follow button is looked up, and hiding the details has to look the view up
 * itself. Callers then fill the row through the setters.
 */
package io.wondrous.sns.leaderboard.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.renmezo.calrivex.R;

import io.wondrous.sns.data.model.SnsBadgeTier;

/**
 * A leaderboard row: rank cup or number, avatar with its badges, name, details, earnings pill,
 * live mark and follow button. Subclasses name the layout and may read more attributes.
 */
public abstract class LeaderboardItemView extends LinearLayout {

    /** The styled attributes, in the order {@link #applyAttributes} reads them. */
    private static final int[] ATTRS = {R.attr.snsLbFollowVisible, R.attr.snsLbDetailsVisible, R.attr.snsLbPositionBackground};

    /**
     * These are null until initialize runs; subclasses and adapters reach the row's parts through
     * them.
     */
    public ImageView topRankIcon;
    public ImageView topRankBackground;
    public ImageView avatarView;
    public View verifiedBadgeView;
    public ImageView topGifterBadgeView;
    public TextView usernameView;
    public TextView userDetailsView;
    public TextView earningsView;
    public View liveView;
    public TextView followView;

    /**
     * Comes from snsLbFollowVisible and defaults to true; setFollowEnabled can never show a button
     * that this field hides.
     */
    private boolean followVisible = true;

    public LeaderboardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The layout is inflated before the attributes are read, so setUserDetailsVisible can find
        // the details view.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // A row built without XML attributes keeps every default.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            try {
                applyAttributes(a);
            } finally {
                // The typed array is recycled even if applyAttributes throws.
                a.recycle();
            }
        }
        // This runs after applyAttributes, so an override can rely on the attributes being
        // applied.
        initialize(context, attrs);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public void initialize(Context context, AttributeSet attrs) {
        topRankIcon = findViewById(R.id.lbTopRankIcon);
        topRankBackground = findViewById(R.id.lbTopRankBackground);
        avatarView = findViewById(R.id.snsLbAvatar);
        verifiedBadgeView = findViewById(R.id.snsLbVerifiedBadge);
        topGifterBadgeView = findViewById(R.id.snsLbTopGifterBadge);
        usernameView = findViewById(R.id.snsLbUserName);
        userDetailsView = findViewById(R.id.snsLbUserDetails);
        earningsView = findViewById(R.id.snsLbEarnings);
        liveView = findViewById(R.id.snsLbLive);
        followView = findViewById(R.id.snsLbFollow);
        followView.setVisibility(followVisible ? VISIBLE : GONE);
    }

    public void applyAttributes(TypedArray styledAttributes) {
        // Index 0 is snsLbFollowVisible, following the order of ATTRS; this method reads only
        // indexes 0 and 1.
        followVisible = styledAttributes.getBoolean(0, true);
        // Details are only ever hidden here, never shown, so the layout's own visibility holds
        // when the attribute is true or absent.
        if (!styledAttributes.getBoolean(1, true)) {
            setUserDetailsVisible(false);
        }
    }

    public void setRankDrawables(@DrawableRes int cup, @DrawableRes int background) {
        topRankIcon.setImageResource(cup);
        topRankBackground.setImageResource(background);
    }

    public void setFollowClickListener(OnClickListener listener) {
        followView.setOnClickListener(listener);
    }

    public void setFollowEnabled(boolean enabled) {
        // Both conditions must hold: with `followVisible` false, the button stays GONE even when
        // enabled.
        followView.setVisibility(enabled && followVisible ? VISIBLE : GONE);
    }

    public void setFollowed(boolean followed) {
        followView.setSelected(followed);
        // The selected state and the label change together, e.g. followed gives a selected button
        // reading "following".
        followView.setText(followed ? R.string.sns_following : R.string.sns_follow);
    }

    public void setUserName(@Nullable String name) {
        usernameView.setText(name);
    }

    public void setUserDetails(@Nullable String details) {
        userDetailsView.setText(details);
    }

    public void setUserDetailsVisible(boolean visible) {
        // This looks the view up directly because it can run from applyAttributes before
        // `userDetailsView` is set; layouts without the view are skipped.
        View details = findViewById(R.id.snsLbUserDetails);
        if (details != null) details.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setUserEarnings(long earnings) {
        // Plain decimal text with no grouping, e.g. 12500 shows as "12500".
        earningsView.setText(String.valueOf(earnings));
    }

    public void setIsLive(boolean live) {
        liveView.setVisibility(live ? VISIBLE : GONE);
    }

    /** The earnings pill: its colour and the icon before the count (none for 0). */
    public void setCounterPillStyle(@ColorRes int color, @DrawableRes int icon) {
        earningsView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), color)));
        // The icon goes on the start side; 0 removes it.
        earningsView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setTopGifterBadgeStyle(@Nullable SnsBadgeTier tier) {
        // A null tier maps to image level 0; otherwise the tier number picks the level.
        topGifterBadgeView.setImageLevel(tier == null ? 0 : tier.getTier());
    }
}
