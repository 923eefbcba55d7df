package de.renmezo.eve_core.ui.component

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base class for bottom sheet dialogs to implement a consistent instant expanded initial view.
 * [onCreateDialog] is overridden to expand the sheet as soon as it is shown.
 * Set [isHideable] to false to keep the sheet from being dismissed by dragging it down.
 */
abstract class BaseExpandedBottomSheetDialog(
    private val isHideable: Boolean = true,
    private val fullHeight: Boolean = false
) : BottomSheetDialogFragment() {

    @CallSuper
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A show listener set later on this dialog replaces this one, and the sheet then opens at
        // its default state.
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).setOnShowListener { dialogInterface ->
                val sheetDialog = dialogInterface as BottomSheetDialog
                // The sheet view is only resized once shown, because it is looked up in the
                // displayed dialog.
                if (fullHeight) {
                    sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                        sheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        // Changing the height in layoutParams has no effect until the view is laid
                        // out again.
                        sheet.requestLayout()
                    }
                }
                sheetDialog.behavior.apply {
                    isHideable = this@BaseExpandedBottomSheetDialog.isHideable
                    // Without this, dragging down from expanded stops at the collapsed peek height
                    // instead of hiding.
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

}
