/*
 * Builds the two error alerts that the about-me page shows when a save fails. Each one goes
 * through the parent observer's showAlertDialog, and that observer is created with a context and a
 * lifecycle owner.
 */
package sns.profile.edit.page.module.aboutme

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.material.SnsMaterialDialogObserver

internal class ProfileEditAboutMeDialogFactory(
    context: Context,
    lifecycleOwner: LifecycleOwner
) : SnsMaterialDialogObserver(context, lifecycleOwner) {

    fun showGenericError() {
        showAlertDialog {
            setTitle(R.string.sns_profile_edit_error_please_try_again)
            setMessage(R.string.sns_profile_edit_about_error_generic)
            // Passing a null listener leaves the okay button with nothing to do beyond closing the
            // alert.
            setPositiveButton(R.string.sns_btn_okay, null)
        }
    }

    /**
     * Shown for inappropriate-content failures; every other failure gets the generic alert.
     */
    fun showInappropriateError() {
        showAlertDialog {
            setTitle(R.string.sns_profile_edit_about_inappropriate_title)
            setMessage(R.string.sns_profile_edit_about_inappropriate_desc)
            setPositiveButton(R.string.sns_btn_okay, null)
        }
    }
}
