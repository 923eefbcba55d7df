/*
 * Builds the generic age-edit error alert with a try-again title and an OK button that only
 * dismisses.
 */
package sns.profile.edit.page.module.age

import de.renmezo.calrivex.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * An object is enough here because it holds no state.
 */
internal object ShowGenericErrorDialogAction : (MaterialAlertDialogBuilder) -> Unit {
    override fun invoke(dialogBuilder: MaterialAlertDialogBuilder) {
        dialogBuilder.setTitle(R.string.sns_profile_edit_error_please_try_again)
        dialogBuilder.setMessage(R.string.sns_profile_edit_age_error_generic)
        dialogBuilder.setPositiveButton(R.string.sns_btn_okay, null)
    }
}
