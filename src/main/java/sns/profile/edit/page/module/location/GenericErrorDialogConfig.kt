/*
 * Fills a builder with a try-again title and a generic location error message; its OK button has
 * no listener and only dismisses.
 */
package sns.profile.edit.page.module.location

import de.renmezo.calrivex.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal object GenericErrorDialogConfig : (MaterialAlertDialogBuilder) -> Unit {

    override fun invoke(builder: MaterialAlertDialogBuilder) {
        builder.setTitle(R.string.sns_profile_edit_error_please_try_again)
        builder.setMessage(R.string.sns_profile_edit_location_error_generic)
        builder.setPositiveButton(R.string.sns_btn_okay, null)
    }
}
