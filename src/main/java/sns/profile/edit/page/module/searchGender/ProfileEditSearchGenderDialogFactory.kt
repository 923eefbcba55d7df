/*
 * Adds this module's save-error dialog to the inherited dialog helper, which is bound to a context
 * and a lifecycle owner.
 */
package sns.profile.edit.page.module.searchGender

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.material.SnsMaterialDialogObserver

class ProfileEditSearchGenderDialogFactory(
    context: Context,
    lifecycleOwner: LifecycleOwner
) : SnsMaterialDialogObserver(context, lifecycleOwner) {

    /**
     * Called when a submit fails; it shows one OK button that has no listener of its own.
     */
    fun showGenericError() {
        showAlertDialog {
            setTitle(R.string.sns_profile_edit_error_please_try_again)
            setMessage(R.string.sns_profile_edit_error_save_generic_desc)
            setPositiveButton(R.string.sns_btn_okay, null)
        }
    }
}
