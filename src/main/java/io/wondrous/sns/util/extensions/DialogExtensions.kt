package io.wondrous.sns.util.extensions

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Opens the bottom sheet fully expanded once the dialog shows, instead of at its peek height.
 */
class BottomSheetShowListener(private val dialog: BottomSheetDialog) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
