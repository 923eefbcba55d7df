package sns.profile.edit.page.module.location

import android.content.DialogInterface
import de.renmezo.calrivex.R
import gc.b_2

/**
 * Confirmation before switching to country-only display. Both buttons report back, so the caller
 * decides what OK and Cancel do.
 */
internal class ConfirmCountryOnlyDialogConfig(
    private val positiveListener: DialogInterface.OnClickListener,
    private val negativeListener: DialogInterface.OnClickListener
) : (b_2) -> Unit {

    override fun invoke(builder: b_2) {
        builder.k(R.string.sns_are_you_sure)
        builder.f(R.string.sns_profile_edit_location_only_show_country_warning)
        builder.setPositiveButton(R.string.sns_btn_okay, positiveListener)
        builder.setNegativeButton(R.string.sns_cancel, negativeListener)
        builder.a.n = false
    }
}
