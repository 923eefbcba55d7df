/*
 * Relative layout that changes its visibility, fading only when it is currently visible. It keeps
 * the running animator in a view tag so that a later call can cancel it.
 */
package io.wondrous.sns.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.meetme.util.android.AnimationUtils;

import de.renmezo.calrivex.R;

public class SnsChatInputLayout extends RelativeLayout {

    public SnsChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setVisibilityAnimated(int visibility) {
        // An animator still running from an earlier call is cancelled first, so only one runs at a
        // time.
        ObjectAnimator animator = (ObjectAnimator) getTag(R.id.view_tag_animator);
        if (animator != null) {
            animator.cancel();
        }

        // A view that is not visible switches at once, with alpha 0 for GONE and alpha 1 for any
        // other value, including INVISIBLE.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(visibility);
            setAlpha(visibility == View.GONE ? 0F : 1F);
        } else {
            ObjectAnimator newAnimator = AnimationUtils.createVisibilityAnimator(visibility, this, 500L);
            setTag(R.id.view_tag_animator, newAnimator);
            newAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    // The tag is cleared both on cancel and on end, so it only ever holds an
                    // animator that has not finished.
                    setTag(R.id.view_tag_animator, null);
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    setTag(R.id.view_tag_animator, null);
                }
            });
            newAnimator.start();
        }
    }

}
