/*
 * Builds the cannot-proceed age alert: a title, a message and one OK button that runs the caller's
 * listener.
 */
package sns.profile.edit.page.module.age

import android.content.DialogInterface
import de.renmezo.calrivex.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class ShowCantProceedDialogAction(private val listener: DialogInterface.OnClickListener) : (MaterialAlertDialogBuilder) -> Unit {
    override fun invoke(dialogBuilder: MaterialAlertDialogBuilder) {
        dialogBuilder.setTitle(R.string.sns_profile_edit_age_cant_proceed_title)
        dialogBuilder.setMessage(R.string.sns_profile_edit_age_cant_proceed_desc)
        dialogBuilder.setPositiveButton(R.string.sns_btn_okay, listener)
        // The dialog is not cancelable, so a back press or an outside tap cannot close it and OK
        // is the only way out.
        dialogBuilder.setCancelable(false)
    }
}
