/*
 * Holds one interaction's countdown settings, read from an "interactionDuration" transition,
 * together with the sound player and tick subscription that FreetextScreen later stops and
 * disposes. configure must run before bindCountdown. bindCountdown starts the sound and the
 * countdown, and calls onFinished on each countdown emission.
 */
package de.renmezo.eve_core.step.box_freetext

import android.content.Context
import android.view.View


import de.renmezo.eve_core.audio.AudioPlayer
import de.renmezo.eve_core.step.video_box.CountdownView

import io.reactivex.disposables.Disposable

import de.renmezo.eve_core.model.TransitionJson

class InteractionTimer {
    var waitForTimer: Boolean = false
        private set
    var showTimer: Boolean = false
        private set
    var endSeconds: Int? = null
        private set
    var countdownPlayer: AudioPlayer? = null
    var tickSubscription: Disposable? = null
    lateinit var onFinished: () -> Unit

    fun configure(context: Context, transitions: List<TransitionJson>) {
        // Only the first configuration is applied
        if (endSeconds != null) return
        // Without such a transition endSeconds stays null, so a later configure call can still
        // apply.
        val duration = transitions.find { it.type == "interactionDuration" } ?: return
        endSeconds = duration.end
        showTimer = duration.showTimer ?: false
        waitForTimer = duration.waitForTimer ?: false
        duration.countdownSound?.let {
            countdownPlayer?.stop()
            countdownPlayer?.release()
            countdownPlayer = AudioPlayer(context, it.url, true)
        }
    }

    fun bindCountdown(countdownView: CountdownView) {
        countdownView.visibility = if (showTimer) View.VISIBLE else View.GONE
        if (!showTimer) return
        // With no end seconds nothing starts, even when showTimer is true.
        endSeconds?.let { end ->
            countdownPlayer?.play()
            countdownView.startCountdown(end)
            countdownView.visibility = View.VISIBLE
            tickSubscription = countdownView.stateSubject.subscribe { onFinished() }
        }
    }
}
