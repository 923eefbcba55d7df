package io.wondrous.sns.theme.material

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import gc.b_2
import sns.androidx.appcompat.app.DialogLifecycleObserver

abstract class SnsMaterialDialogObserver(context: Context, lifecycleOwner: LifecycleOwner) : DialogLifecycleObserver(context, lifecycleOwner) {

    fun showAlertDialog(block: b_2.() -> Unit) {
        // Built before the old dialog is dismissed, so an exception in block leaves the current
        // dialog showing.
        val newDialog = b_2(context).apply(block).create()
        // Replace any dialog that is still showing
        dialog?.dismiss()
        // Cleared before show, so a throwing show() leaves no dismissed dialog in the field.
        dialog = null
        newDialog.show()
        dialog = newDialog
    }
}
