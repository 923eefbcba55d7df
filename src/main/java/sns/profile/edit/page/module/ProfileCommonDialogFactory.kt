/*
 * Dialog helper tied to a context and lifecycle owner. Its one method shows an alert with the
 * generic try-again message and an OK button that has no click listener.
 */
package sns.profile.edit.page.module

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import de.renmezo.calrivex.R

import io.wondrous.sns.theme.material.SnsMaterialDialogObserver

class ProfileCommonDialogFactory(
    context: Context,
    lifecycleOwner: LifecycleOwner,
) : SnsMaterialDialogObserver(context, lifecycleOwner) {
    fun showGenericErrorDialog() {
        showAlertDialog {
            setMessage(R.string.sns_errors_generic_default_try_again)
            setPositiveButton(R.string.sns_btn_okay, null)
        }
    }
}
