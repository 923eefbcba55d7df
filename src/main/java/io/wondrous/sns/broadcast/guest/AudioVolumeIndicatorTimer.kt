/*
 * Waits one second, ignoring ticks, then hides the guest view's audio volume indicator if that
 * view is still attached.
 */
package io.wondrous.sns.broadcast.guest

import android.os.CountDownTimer

// Timer to hide indicator after 1 second
class AudioVolumeIndicatorTimer(val view: GuestBroadcasterView) : CountDownTimer(1000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        // no-op
    }

    override fun onFinish() {
        if (view.isAttachedToWindow) {
            view.hideAudioVolumeIndicator()
        }
    }
}
