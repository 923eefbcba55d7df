package sns.profile.edit.page.module.location

import de.renmezo.calrivex.R
import gc.b_2

/**
 * Message without a title. OK has no listener and only dismisses.
 */
internal object UnableToLocateDialogConfig : (b_2) -> Unit {

    override fun invoke(builder: b_2) {
        builder.f(R.string.sns_profile_edit_location_error)
        builder.setPositiveButton(R.string.sns_btn_okay, null)
        builder.a.n = false
    }
}
