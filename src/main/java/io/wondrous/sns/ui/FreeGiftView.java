/*
 * A side menu item labelled with the free gifts string. When detached from the window it stops any
 * pulse animator or animation set that other code has stored in its public fields.
 */
package io.wondrous.sns.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationSet;

import de.renmezo.calrivex.R;

import sns.live.view.SideMenuView;

public class FreeGiftView extends SideMenuView {

    public static final int DEFAULT_VALUE = 0;

    public ObjectAnimator pulseAnimator;
    public AnimationSet animationSet;

    public FreeGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        text.setText(R.string.sns_live_gifts_free);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Either field may be unset. cancel runs before the listeners are removed, so any cancel
        // or end callbacks still fire once before the listeners are dropped.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator.removeAllListeners();
        }

        if (animationSet != null) {
            animationSet.cancel();
            animationSet.setAnimationListener(null);
        }
    }
}
