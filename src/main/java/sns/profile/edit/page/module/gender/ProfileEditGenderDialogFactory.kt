/*
 * Shows dialogs bound to the given context and lifecycle owner, here the generic save-error alert
 * built by GenericErrorDialogAction.
 */
package sns.profile.edit.page.module.gender

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import io.wondrous.sns.theme.material.SnsMaterialDialogObserver

class ProfileEditGenderDialogFactory(
        context: Context,
        lifecycleOwner: LifecycleOwner
) : SnsMaterialDialogObserver(context, lifecycleOwner) {

    fun showGenericError() = showAlertDialog(GenericErrorDialogAction.instance)
}
