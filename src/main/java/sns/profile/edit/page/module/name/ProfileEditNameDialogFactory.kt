/*
 * Shows the two alert dialogs of the name-editing page, one for a rejected name and one for any
 * other failure, each built through the inherited showAlertDialog with a single OK button.
 */
package sns.profile.edit.page.module.name

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.material.SnsMaterialDialogObserver

class ProfileEditNameDialogFactory(
    context: Context,
    lifecycleOwner: LifecycleOwner
) : SnsMaterialDialogObserver(context, lifecycleOwner) {

    fun showGenericError() {
        showAlertDialog {
            setTitle(R.string.sns_profile_edit_error_please_try_again)
            setMessage(R.string.sns_profile_edit_name_error_generic)
            // A null listener means the button only dismisses the dialog.
            setPositiveButton(R.string.sns_btn_okay, null)
        }
    }

    fun showInappropriateError() {
        showAlertDialog {
            setTitle(R.string.sns_profile_edit_name_inappropriate_title)
            setMessage(R.string.sns_profile_edit_name_inappropriate_desc)
            setPositiveButton(R.string.sns_btn_okay, null)
        }
    }
}
