package io.wondrous.sns.fragment

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meetme.util.android.DimensionUtils

/**
 * Opens a modal bottom sheet at its full height (the fragment's fraction of the screen) rather
 * than at a peek height, and lets a drag down close it without a collapsed stop.
 */
class ModalOnShowListener(private val fragment: ModalBottomSheetFragment<*>) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        val behavior = (dialog as? BottomSheetDialog)?.behavior ?: return
        behavior.peekHeight = (DimensionUtils.getScreenHeight() * fragment.getHeightFraction()).toInt()
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
