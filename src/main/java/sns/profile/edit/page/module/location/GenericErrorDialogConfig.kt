package sns.profile.edit.page.module.location

import de.renmezo.calrivex.R
import gc.b_2

/**
 * Informational only. OK has no listener, so it just dismisses the dialog.
 */
internal object GenericErrorDialogConfig : (b_2) -> Unit {

    override fun invoke(builder: b_2) {
        builder.k(R.string.sns_profile_edit_error_please_try_again)
        builder.f(R.string.sns_profile_edit_location_error_generic)
        builder.setPositiveButton(R.string.sns_btn_okay, null)
    }
}
