/*
 * A text badge with a leading icon whose shape is chosen by form factor. The constructor reads the
 * icon and a form factor from styled attributes. Form factor 0 uses the rounded pill, and any
 * other value uses the favourite pill with extra icon padding. Callers can later switch to the
 * rounded, left-pill or bordered-circle shapes, and each of these resets both padding and
 * background.
 */
package io.wondrous.sns.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import de.renmezo.calrivex.R;

import java.text.NumberFormat;
import java.util.Locale;

import androidx.core.content.ContextCompat;


public class FollowingBadge extends AppCompatTextView {

    public FollowingBadge(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setBadgeFormFactor(boolean isRounded) {
        int paddingRes;
        int verticalPaddingRes;

        // Rounded uses one circle padding on the left and right with none on top and bottom. Not
        // rounded uses separate horizontal and vertical dimensions with the left-pill background.
        // The 0 vertical id is never resolved because only the non-rounded branch reads it.
        if (!isRounded) {
            paddingRes = R.dimen.sns_following_horizontal_padding;
            verticalPaddingRes = R.dimen.sns_following_vertical_padding;
        } else {
            paddingRes = R.dimen.sns_following_circle_padding;
            verticalPaddingRes = 0;
        }

        if (isRounded) {
            int padding = getResources().getDimensionPixelSize(paddingRes);
            setPadding(padding, 0, padding, 0);
            setBackgroundResource(R.drawable.sns_pill_follow);
        } else {
            int horizontalPadding = getResources().getDimensionPixelSize(paddingRes);
            int verticalPadding = getResources().getDimensionPixelSize(verticalPaddingRes);
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            setBackgroundResource(R.drawable.sns_pill_left_follow);
        }
    }

    /**
     * The caller chooses the horizontal padding dimension; vertical padding is set to zero and the
     * bordered pill background is used.
     */
    public void setBadgeFormFactorForBorderedCircle(@DimenRes int paddingRes) {
        int padding = getResources().getDimensionPixelSize(paddingRes);
        setPadding(padding, 0, padding, 0);
        setBackgroundResource(R.drawable.sns_pill_follow_bordered);
    }

    public FollowingBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        // The theme attribute snsFollowBadgeStyle provides the default style both here and in
        // obtainStyledAttributes, whatever defStyleAttr the caller passed.
        super(context, attrs, R.attr.snsFollowBadgeStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FollowingBadge, R.attr.snsFollowBadgeStyle, 0);
        // A missing icon attribute falls back to sns_ic_following, and a missing form factor falls
        // back to 0, which selects the rounded pill.
        int iconResId = a.getResourceId(R.styleable.FollowingBadge_snsFollowingIcon, R.drawable.sns_ic_following);
        int badgeFormFactor = a.getInt(R.styleable.FollowingBadge_snsFollowingFormFactor, 0);

        Drawable icon = ContextCompat.getDrawable(context, iconResId);
        // The icon is drawn to the left of the text at its intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(icon, null,null,null);

        if (badgeFormFactor == 0) {
            setBadgeFormFactor(true);
        } else {
            setBackgroundResource(R.drawable.sns_favorite_pill);
            setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.sns_following_pill_drawable_padding));
        }

        NumberFormat.getNumberInstance(Locale.getDefault());

        // Recycled after the last attribute read; the array must not be read after this.
        a.recycle();
    }
}
