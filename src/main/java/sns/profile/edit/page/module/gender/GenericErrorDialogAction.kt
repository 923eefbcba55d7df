/*
 * Fills a MaterialAlertDialogBuilder with the generic save error, meaning a title, a description
 * and an OK button. It is shared as a single stateless instance.
 */
package sns.profile.edit.page.module.gender

import de.renmezo.calrivex.R

import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class GenericErrorDialogAction : (MaterialAlertDialogBuilder) -> Unit {

    companion object {

        val instance = GenericErrorDialogAction()
    }

    /**
     * The trailing Unit makes run return Unit rather than the builder returned by the last setter
     * call.
     */
    override fun invoke(builder: MaterialAlertDialogBuilder) = builder.run {
        setTitle(R.string.sns_profile_edit_error_please_try_again)
        setMessage(R.string.sns_profile_edit_error_save_generic_desc)
        setPositiveButton(R.string.sns_btn_okay, null)
        Unit
    }
}
