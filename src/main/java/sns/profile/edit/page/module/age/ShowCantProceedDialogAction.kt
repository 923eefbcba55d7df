package sns.profile.edit.page.module.age

import android.content.DialogInterface
import de.renmezo.calrivex.R
import dialog.DialogBuilder

private class ShowCantProceedDialogAction(private val listener: DialogInterface.OnClickListener) : (DialogBuilder) -> Unit {
    override fun invoke(dialogBuilder: DialogBuilder) {
        dialogBuilder.setTitle(R.string.sns_profile_edit_age_cant_proceed_title)
        dialogBuilder.setMessage(R.string.sns_profile_edit_age_cant_proceed_desc)
        dialogBuilder.setPositiveButton(R.string.sns_btn_okay, listener)
        // Not cancelable, so back or an outside tap won't close it; only OK does, and it runs
        // listener.
        dialogBuilder.params.cancelable = false
    }
}
