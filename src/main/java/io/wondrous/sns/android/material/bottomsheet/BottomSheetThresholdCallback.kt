package io.wondrous.sns.android.material.bottomsheet

import android.app.Dialog
import android.view.HapticFeedbackConstants
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.max
import kotlin.math.min

/**
 * A [BottomSheetBehavior.BottomSheetCallback] that will:
 *
 * - transition back to [BottomSheetBehavior.STATE_EXPANDED] when the sheet transitions to states
 * [BottomSheetBehavior.STATE_HIDDEN] or [BottomSheetBehavior.STATE_COLLAPSED] (if [BottomSheetBehavior.getHideable]
 * is false) while the slide offset is larger than [threshold]
 * - transition to [BottomSheetBehavior.STATE_EXPANDED] if the sheet starts settling at offset larger than [threshold]
 * - optionally perform haptic feed back at [threshold]
 *
 * @param behavior - the bottom sheet behavior instance
 * @param dialog - your bottom sheet dialog
 * @param threshold - the threshold offset in range [0.0, 1.0] (fully hidden through fully expanded) to trigger the
 * transitions described above
 * @param allowHapticFeedback - Whether to perform haptic feedback when offset goes through the [threshold]
 * @param hapticFeedBackDelay - To prevent triggering haptic feedback if slide offset goes back and forth through the threshold
 * the callback will perform haptic feedback at most once during this interval (if [allowHapticFeedback] is true)
 */
class BottomSheetThresholdCallback @JvmOverloads constructor(
        private val behavior: BottomSheetBehavior<View>,
        private val dialog: Dialog? = null,
        private val threshold: Float = 0.8f,
        private val allowHapticFeedback: Boolean = false,
        private val hapticFeedBackDelay: Long = 200,
) : BottomSheetBehavior.BottomSheetCallback() {
    /**
     * Starts at 1.0 (fully expanded), so a settle before any slide counts as above the threshold.
     */
    private var previousOffset: Float = 1.0f
    private var lastHapticTime: Long = 0L

    override fun onStateChanged(view: View, newState: Int) {
        // Settling from above the threshold is overridden: the sheet goes back to expanded instead
        // of where the drag was heading.
        if (newState == BottomSheetBehavior.STATE_SETTLING && previousOffset > threshold) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        if (newState == BottomSheetBehavior.STATE_HIDDEN ||
                newState == BottomSheetBehavior.STATE_COLLAPSED && !behavior.isHideable) {
            // At or below the threshold the hide or collapse stands, and the posted action runs
            // after this callback returns.
            if (previousOffset <= threshold) {
                view.post { dialog?.dismiss() }
            } else {
                // Above the threshold a hide or collapse is reverted to expanded.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    override fun onSlide(view: View, slideOffset: Float) {
        if (allowHapticFeedback) {
            // The previous and current offsets bound this slide step, so a threshold between them
            // (inclusive) means it was crossed, e.g. 0.85 to 0.75 crosses 0.8.
            val minOffset = min(previousOffset, slideOffset)
            val maxOffset = max(previousOffset, slideOffset)
            if (minOffset <= threshold && threshold <= maxOffset) {
                val currentTime = System.currentTimeMillis()
                // With a 200 ms delay, two crossings 150 ms apart give a single pulse.
                if (currentTime - lastHapticTime > hapticFeedBackDelay) {
                    lastHapticTime = currentTime
                    view.performHapticFeedback(
                            HapticFeedbackConstants.KEYBOARD_PRESS
                    )
                }
            }
        }
        // Updated even when haptics are off, because onStateChanged reads it.
        previousOffset = slideOffset
    }
}
