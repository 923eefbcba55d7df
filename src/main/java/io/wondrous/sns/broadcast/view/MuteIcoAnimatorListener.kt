/*
 * Clears the mute icon's stored fade animator when that fade ends or is cancelled, so no finished
 * animator stays in the tag.
 */
package io.wondrous.sns.broadcast.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import de.renmezo.calrivex.R

internal class MuteIcoAnimatorListener(private val view: BroadcastModeView) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        view.muteIco.setTag(R.id.view_tag_animator, null)
    }

    override fun onAnimationEnd(animation: Animator) {
        onAnimationCancel(animation)
    }
}
