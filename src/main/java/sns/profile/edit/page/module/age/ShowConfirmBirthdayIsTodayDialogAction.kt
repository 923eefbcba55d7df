/*
 * Builds the today's-birthday confirmation alert: a title, a message the caller has already
 * formatted, and a Confirm button wired to the listener.
 */
package sns.profile.edit.page.module.age

import android.content.DialogInterface
import de.renmezo.calrivex.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class ShowConfirmBirthdayIsTodayDialogAction(private val message: CharSequence, private val listener: DialogInterface.OnClickListener) : (MaterialAlertDialogBuilder) -> Unit {
    override fun invoke(dialogBuilder: MaterialAlertDialogBuilder) {
        dialogBuilder.setTitle(R.string.sns_profile_edit_age_today_title)
        dialogBuilder.setMessage(message)
        dialogBuilder.setPositiveButton(R.string.sns_confirm, listener)
        // A null listener on Cancel just lets the dialog dismiss itself.
        dialogBuilder.setNegativeButton(R.string.sns_cancel, null)
    }
}
