package sns.profile.edit.page.module.location

import de.renmezo.calrivex.R
import gc.b_2

/**
 * Message without a title. OK has no listener and only dismisses.
 */
internal object NoCityErrorDialogConfig : (b_2) -> Unit {

    override fun invoke(builder: b_2) {
        builder.f(R.string.sns_profile_edit_location_no_city_error)
        builder.setPositiveButton(R.string.sns_btn_okay, null)
        builder.a.n = false
    }
}
