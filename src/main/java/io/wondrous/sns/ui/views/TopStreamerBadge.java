/*
 * Renders a "top streamer" label as a text view with a leading icon, optional text and a
 * background, and restyles its padding and background for one of four form factors. The
 * constructor reads the styled attributes, sets the icon and text, resolves the background
 * resource, then hands the form factor to applyBadgeType. applyBadgeType stores the chosen type in
 * mBadgeType and dispatches to card, circle or video padding. applyCircleStyle and
 * setBadgeFormFactor toggle the pill look and, when it is turned off, reapply the stored type.
 */
package io.wondrous.sns.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import de.renmezo.calrivex.R;
import androidx.core.content.ContextCompat;


public class TopStreamerBadge extends AppCompatTextView {

    /**
     * Values of the snsTopStreamerFormFactor attribute; 0 is also the fallback when the attribute
     * is absent.
     */
    private static final int TYPE_FORM_FACTOR_NORMAL = 0;
    private static final int TYPE_FORM_FACTOR_CIRCLE = 1;
    private static final int TYPE_FORM_FACTOR_LIVE = 2;
    private static final int TYPE_FORM_FACTOR_STREAMER = 3;

    /**
     * Last type passed to applyBadgeType, which applyCircleStyle reuses to restore the non-pill
     * look.
     */
    public int mBadgeType;

    /**
     * Background for the card and video styles; it defaults to the card drawable for the normal
     * form factor and to the video drawable for any other value.
     */
    @DrawableRes
    public final int mBackgroundRes;

    public TopStreamerBadge(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopStreamerBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, R.attr.snsTopStreamerStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopStreamerBadge, R.attr.snsTopStreamerStyle, 0);
        int typeFormFactor = a.getInt(R.styleable.TopStreamerBadge_snsTopStreamerFormFactor, TYPE_FORM_FACTOR_NORMAL);
        int ic = a.getResourceId(R.styleable.TopStreamerBadge_snsTopStreamerIcon, R.drawable.sns_ic_live_top);
        boolean showText = a.getBoolean(R.styleable.TopStreamerBadge_snsTopStreamerShowText, true);

        setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, ic),
                null,
                null,
                null);
        // When text is hidden no drawable padding is set, so the icon stands alone.
        if (showText) {
            setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.sns_quarter_grid_padding));
            setText(context.getString(R.string.sns_top_streamer_badge));
        }

        // Must be assigned before applyBadgeType runs, because the card and video branches read
        // it.
        mBackgroundRes = a.getResourceId(R.styleable.TopStreamerBadge_snsTopStreamerBackground, typeFormFactor == TYPE_FORM_FACTOR_NORMAL ? R.drawable.sns_top_streamer_card_bg : R.drawable.sns_top_streamer_video_bg);

        applyBadgeType(typeFormFactor);
        // Recycled only after every attribute, including the background, has been read.
        a.recycle();
    }

    public final void applyBadgeType(int type) {
        mBadgeType = type;
        // Unknown values fall through to the default branch and get the card style, the same as 0.
        switch (type) {
            case TYPE_FORM_FACTOR_NORMAL:
            default:
                applyCardStyle();
                break;
            case TYPE_FORM_FACTOR_CIRCLE:
                setBadgeFormFactor(true);
                break;
            case TYPE_FORM_FACTOR_LIVE:
            case TYPE_FORM_FACTOR_STREAMER:
                // Live and streamer differ only in top padding; the bottom always uses the live
                // top-padding dimension.
                boolean isLive = type == TYPE_FORM_FACTOR_LIVE;
                final Resources resources = getResources();
                final int sideSpace = resources.getDimensionPixelSize(R.dimen.sns_video_top_streamer_right_padding);
                setPadding(
                        resources.getDimensionPixelSize(R.dimen.sns_video_top_streamer_left_padding),
                        isLive ? resources.getDimensionPixelSize(R.dimen.sns_top_streamer_top_padding)
                                : resources.getDimensionPixelSize(R.dimen.sns_top_streamer_top_padding_streamer),
                        sideSpace,
                        resources.getDimensionPixelSize(R.dimen.sns_top_streamer_top_padding));
                setBackgroundResource(mBackgroundRes);
                break;
        }
    }

    public final void applyCircleStyle(@DimenRes int horizontalPaddingDimenRes, boolean isCircle) {
        if (isCircle) {
            // A zero resource id means no horizontal padding, with no lookup.
            final int horizontalPadding = horizontalPaddingDimenRes != 0 ? getResources().getDimensionPixelSize(horizontalPaddingDimenRes) : 0;
            setPadding(horizontalPadding, 0, horizontalPadding, 0);
            setBackgroundResource(R.drawable.sns_pill_top_streamer_normal);
        } else {
            // Restores the stored type; if that type is circle, applyBadgeType calls
            // setBadgeFormFactor(true) and the pill comes back, so passing false does not clear it
            // for a circle badge.
            applyBadgeType(mBadgeType);
        }
    }

    /**
     * Card padding uses its own left inset, a shared right inset, and equal top and bottom taken
     * from the top-padding dimension.
     */
    public final void applyCardStyle() {
        final Resources resources = getResources();
        final int leftSpace = resources.getDimensionPixelSize(R.dimen.sns_card_top_streamer_left_padding);
        final int sideSpace = resources.getDimensionPixelSize(R.dimen.sns_card_top_streamer_padding);
        final int topSpace = resources.getDimensionPixelSize(R.dimen.sns_top_streamer_top_padding);
        setPadding(
                leftSpace,
                topSpace,
                sideSpace,
                topSpace);
        setBackgroundResource(mBackgroundRes);
    }

    public void setBadgeFormFactor(boolean isCircle) {
        applyCircleStyle(R.dimen.sns_top_streamer_circle_padding, isCircle);
    }
}
