package sns.profile.edit.page.module.age

import de.renmezo.calrivex.R
import dialog.DialogBuilder

/**
 * Holds no state, so one object serves every call; OK only closes the dialog.
 */
private object ShowGenericErrorDialogAction : (DialogBuilder) -> Unit {
    override fun invoke(dialogBuilder: DialogBuilder) {
        dialogBuilder.setTitle(R.string.sns_profile_edit_error_please_try_again)
        dialogBuilder.setMessage(R.string.sns_profile_edit_age_error_generic)
        dialogBuilder.setPositiveButton(R.string.sns_btn_okay, null)
    }
}
