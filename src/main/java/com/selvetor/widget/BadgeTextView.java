package com.selvetor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.meetme.util.android.TextViews;

import de.renmezo.calrivex.R;

public class BadgeTextView extends AppCompatTextView {

    public int badgeMaxCount;
    public float plusSizeRatio;
    public boolean showOverflowPlus;
    public int basePaddingLeft;

    public BadgeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Widget_Tmg_BadgeTextView supplies values the layout leaves unset.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BadgeTextView, 0, R.style.Widget_Tmg_BadgeTextView);

        int backgroundColor = a.getColor(R.styleable.BadgeTextView_tmgBadgeBackgroundColor, Color.TRANSPARENT);
        int textColor = a.getColor(R.styleable.BadgeTextView_tmgBadgeTextColor, Color.TRANSPARENT);
        float cornerRadius = a.getDimension(R.styleable.BadgeTextView_tmgBadgeCornerRadius, 0);
        // Defaults to 9 when neither the layout nor the default style sets a maximum.
        badgeMaxCount = a.getInteger(R.styleable.BadgeTextView_tmgBadgeMaxCount, 9);
        plusSizeRatio = a.getFloat(R.styleable.BadgeTextView_tmgBadgePlusSizeRatio, 0);
        showOverflowPlus = a.getBoolean(R.styleable.BadgeTextView_tmgBadgeShowOverflowPlus, true);

        // The array must not be read after recycle, so every value is copied into a local or a
        // field first.
        a.recycle();

        // Fine tune the padding to center text.
        Resources resources = getResources();
        int paddingLeft = getPaddingLeft();
        // The extra top padding is added to whatever padding the layout set, so it is applied
        // once, here.
        int paddingTop = getPaddingTop() + resources.getDimensionPixelSize(R.dimen.badge_text_view_top_pad);
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        GradientDrawable badgeDrawable = new GradientDrawable();
        badgeDrawable.setCornerRadius(cornerRadius);
        badgeDrawable.setColor(backgroundColor);
        setTextColor(textColor);
        setBackground(badgeDrawable);

        // Remember padding left for resizing.
        basePaddingLeft = getPaddingLeft();
    }

    public void setBadgeText(@Nullable CharSequence text) {
        TextViews.setTextAndHideIfEmpty(this, text);
    }

    /**
     * Sets the badge count.  This will be cleared if set to 0 or less and padding will be adjusted if the
     * count generates a single digit e.g. to draw a circle around 1.
     * @param count to set
     */
    public void setBadgeCount(int count) {
        String text = null;
        CharSequence badgeCountText = null;
        if (count > 0) {
            if (showOverflowPlus) {
                // Counts above a positive maximum show as "max+".
                if (count > badgeMaxCount && badgeMaxCount > 0) {
                    // For example, a count of 12 with a maximum of 9 shows "9+". A maximum of 0 or
                    // less turns off the cap.
                    text = badgeMaxCount + "+";
                } else {
                    text = String.valueOf(count);
                }
                badgeCountText = text;
            } else {
                // Without the plus, the count is capped silently. For example, 12 with a maximum
                // of 9 shows "9".
                text = String.valueOf(Math.min(count, badgeMaxCount));
                badgeCountText = text;
            }
        } else {
            // Zero or negative counts give empty text, which clears the badge.
            text = "";
            badgeCountText = text;
        }

        // Check for size for all other settings
        int length = text.length();
        Resources resources = getResources();

        // Resize sizing on plus sign
        if (length > 1 && plusSizeRatio > 0 && text.charAt(length - 1) == '+') {
            SpannableString spannable = new SpannableString(badgeCountText);
            spannable.setSpan(new RelativeSizeSpan(plusSizeRatio), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            badgeCountText = spannable;
        }

        // Single digits should have symmetric text sizing.
        if (length == 1) {
            int trimSize = resources.getDimensionPixelSize(R.dimen.one_dp_or_px);
            setPadding(basePaddingLeft - trimSize, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } else {
            setPadding(basePaddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

        setBadgeText(badgeCountText);
    }

}
