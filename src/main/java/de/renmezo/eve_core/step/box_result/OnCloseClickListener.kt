package de.renmezo.eve_core.step.box_result

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * A dialog's close button: closes the dialog. [index] tells which close of its owner this is
 * (the date night send-card dialog's is 7).
 */
class OnCloseClickListener(private val dialog: DialogFragment, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
