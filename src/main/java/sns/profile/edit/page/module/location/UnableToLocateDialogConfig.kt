/*
 * Fills a builder with an untitled unable-to-locate message and an OK button that only dismisses;
 * back and outside taps don't close it.
 */
package sns.profile.edit.page.module.location

import de.renmezo.calrivex.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal object UnableToLocateDialogConfig : (MaterialAlertDialogBuilder) -> Unit {

    override fun invoke(builder: MaterialAlertDialogBuilder) {
        builder.setMessage(R.string.sns_profile_edit_location_error)
        builder.setPositiveButton(R.string.sns_btn_okay, null)
        builder.setCancelable(false)
    }
}
