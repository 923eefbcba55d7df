/*
 * A mute toggle that shows one of two icons and, while unmuted, animates an audio level indicator
 * toward each reported level. setChecked swaps the icon, cancels any running animation, zeroes the
 * indicator and refreshes the drawable state so that a state_checked selector in the layout or
 * background applies. setAudioVolumeLevel does nothing while checked, so the indicator stays at
 * zero while muted.
 */
package io.wondrous.sns.broadcast.guest

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import de.renmezo.calrivex.R

class GuestMuteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), Checkable {

    private var checked = false
    private val imageView: ImageView
    internal val volumeIndicator: AudioVolumeIndicatorView
    private val onIcon: Drawable?
    private val offIcon: Drawable?
    internal val volumeAnimator: ObjectAnimator

    companion object {
        /**
         * Merged into the drawable state while checked; it is one attribute, which is why one
         * extra slot is reserved below.
         */
        private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    }

    init {
        inflate(context, R.layout.sns_guest_mute_view, this)
        imageView = findViewById(R.id.sns_guest_mute_image_view)
        volumeIndicator = findViewById(R.id.sns_audio_volume_indicator)
        onIcon = ResourcesCompat.getDrawable(resources, R.drawable.sns_ic_mute_on, null)
        offIcon = ResourcesCompat.getDrawable(resources, R.drawable.sns_ic_mute_off, null)
        // A single animator is reused: each new level replaces the target value and restarts a 100
        // ms tween from the current level.
        volumeAnimator = ObjectAnimator.ofFloat(volumeIndicator, AudioVolumeIndicatorView.VOLUME_LEVEL, 0f).apply {
            duration = 100
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks the parent for one spare slot so that mergeDrawableStates has room to append the
        // checked attribute.
        return super.onCreateDrawableState(extraSpace + 1).run {
            if (checked) View.mergeDrawableStates(this, CHECKED_STATE)
            else this
        }
    }

    fun setAudioVolumeLevel(level: Float) {
        if (checked) return
        volumeAnimator.setFloatValues(level)
        volumeAnimator.start()
    }

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        val icon = if (checked) onIcon else offIcon
        imageView.setImageDrawable(icon)

        // The animation is cancelled before zeroing the level, otherwise a running tween would
        // overwrite the zero.
        if (volumeAnimator.isRunning) {
            volumeAnimator.cancel()
        }
        volumeIndicator.volumeLevel = 0f
        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !checked
    }
}
