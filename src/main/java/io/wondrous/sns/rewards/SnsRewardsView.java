/*
 * A compound view that shows a reward as a main icon, a currency icon and an amount. The
 * constructor injects the image loader, inflates its layout into itself and binds the three
 * children. It also sets the amount text to auto-size uniformly. Icons can come from drawable
 * resources, or for the main icon, from an image URL loaded through the injected loader.
 */
package io.wondrous.sns.rewards;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import androidx.core.widget.AutoSizeableTextView;

import androidx.core.widget.TextViewCompat;

import de.renmezo.calrivex.R;

import io.wondrous.sns.di.Injector;

import io.wondrous.sns.ImageLoader;

import javax.inject.Inject;

public class SnsRewardsView extends LinearLayout implements RewardsDisplay {

    public final TextView rewardAmountView;
    public final ImageView currencyIcon;
    public final ImageView mainIconView;

    @Inject
    public ImageLoader imageLoader;

    public SnsRewardsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // imageLoader is assigned only by this injection, so it must happen before
        // setMainIcon(String) can be used.
        Injector.get(context).inject(this);

        View.inflate(context, R.layout.sns_rewards_view, this);

        currencyIcon = findViewById(R.id.sns_reward_advertising_view_currency_icon);
        rewardAmountView = findViewById(R.id.sns_reward_advertising_view_currency_count);
        mainIconView = findViewById(R.id.sns_reward_advertising_view_icon);

        // From API 27 the compat call reaches the platform auto-sizing. Below that, auto-sizing
        // applies only if the inflated view implements AutoSizeableTextView, otherwise the amount
        // keeps a fixed size. Either way the range is 4 to 9 sp in 1 sp steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(rewardAmountView, 4, 9, 1, TypedValue.COMPLEX_UNIT_SP);
        } else if (rewardAmountView instanceof AutoSizeableTextView) {
            // older platforms: fall back to the compat auto-sizing text view
            ((AutoSizeableTextView) rewardAmountView).setAutoSizeTextTypeUniformWithConfiguration(4, 9, 1,
                    TypedValue.COMPLEX_UNIT_SP);
        }
    }

    public void setCurrencyIcon(@DrawableRes int drawableResId) {
        // Zero is never a valid resource id, so passing 0 leaves the current image in place rather
        // than clearing it.
        if (drawableResId != 0) {
            currencyIcon.setImageResource(drawableResId);
        }
    }

    public void setRewardAmount(String amount) {
        rewardAmountView.setText(amount);
    }

    public void setMainIcon(@DrawableRes int drawableResId) {
        if (drawableResId != 0) {
            mainIconView.setImageResource(drawableResId);
        }
    }

    public void setMainIcon(String imageUrl) {
        // Depends on the loader injected in the constructor.
        imageLoader.loadImage(mainIconView, imageUrl);
    }
}
