package dialogs

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet opens fully expanded. [index] tells which show listener of its owner this is.
 */
class DialogShowListener(private val index: Int) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
