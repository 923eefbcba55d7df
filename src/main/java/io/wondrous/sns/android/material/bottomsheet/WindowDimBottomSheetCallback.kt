package io.wondrous.sns.android.material.bottomsheet

import android.view.View
import android.view.Window
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A [BottomSheetBehavior.BottomSheetCallback] that will reduce [WindowManager.LayoutParams.dimAmount] when user drags
 * it.
 *
 * @param window - The dialog or activity window you want to have its dim amount reduced.
 */
class WindowDimBottomSheetCallback @JvmOverloads constructor(
        private val window: Window,
) : BottomSheetBehavior.BottomSheetCallback() {
    /**
     * Read once at construction, so each slide overwrites any dim change made elsewhere.
     */
    private val originalDimAmount = window.attributes.dimAmount

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // The dim scales linearly with the offset: 0.6 at offset 0.5 gives 0.3.
        val expectedDimAmount: Float = originalDimAmount * slideOffset
        window.setDimAmount(expectedDimAmount)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {}
}
