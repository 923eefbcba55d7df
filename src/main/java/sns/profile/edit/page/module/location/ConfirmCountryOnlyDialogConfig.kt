/*
 * Fills a Material alert builder with an are-you-sure warning about showing only the country, and
 * wires OK and Cancel to the two given listeners.
 */
package sns.profile.edit.page.module.location

import android.content.DialogInterface
import de.renmezo.calrivex.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class ConfirmCountryOnlyDialogConfig(
    private val positiveListener: DialogInterface.OnClickListener,
    private val negativeListener: DialogInterface.OnClickListener
) : (MaterialAlertDialogBuilder) -> Unit {

    override fun invoke(builder: MaterialAlertDialogBuilder) {
        builder.setTitle(R.string.sns_are_you_sure)
        builder.setMessage(R.string.sns_profile_edit_location_only_show_country_warning)
        builder.setPositiveButton(R.string.sns_btn_okay, positiveListener)
        builder.setNegativeButton(R.string.sns_cancel, negativeListener)
        // Back and outside taps don't dismiss it, so the user must pick a button.
        builder.setCancelable(false)
    }
}
