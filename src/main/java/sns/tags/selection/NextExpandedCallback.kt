package sns.tags.selection

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Runs [callback] once, the next time the bottom sheet reaches the expanded state.
 */
class NextExpandedCallback(
    private val behavior: BottomSheetBehavior<*>,
    private val callback: () -> Unit
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            // This callback is removed before the invocation, so the action runs once for each
            // registration.
            behavior.removeBottomSheetCallback(this)
            callback.invoke()
        }
    }
}
