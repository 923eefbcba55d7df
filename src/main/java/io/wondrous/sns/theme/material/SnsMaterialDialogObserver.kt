/*
 * Shows Material alert dialogs built from the observer's context, keeping at most one on screen
 * through the inherited dialog field.
 */
package io.wondrous.sns.theme.material

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import sns.androidx.appcompat.app.DialogLifecycleObserver

abstract class SnsMaterialDialogObserver(context: Context, lifecycleOwner: LifecycleOwner) : DialogLifecycleObserver(context, lifecycleOwner) {

    fun showAlertDialog(block: MaterialAlertDialogBuilder.() -> Unit) {
        // The new dialog is built before the old one is touched, so an exception thrown by the
        // block leaves the current dialog in place.
        val newDialog = MaterialAlertDialogBuilder(context).apply(block).create()
        // Replace any dialog that is still showing
        dialog?.dismiss()
        dialog = null
        newDialog.show()
        dialog = newDialog
    }
}
