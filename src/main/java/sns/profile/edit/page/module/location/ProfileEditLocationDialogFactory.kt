package sns.profile.edit.page.module.location

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import io.wondrous.sns.theme.material.SnsMaterialDialogObserver

/**
 * Adds nothing of its own. The base observer binds dialogs to the given lifecycle owner.
 */
class ProfileEditLocationDialogFactory(context: Context, lifecycleOwner: LifecycleOwner) :
    SnsMaterialDialogObserver(context, lifecycleOwner) {

    /** The permission was denied for good; [onSettings] opens the app's settings. */
    fun showPermissionDeniedForeverDialog(onSettings: () -> Unit) =
        showAlertDialog(PermissionDeniedForeverDialogConfig { _, _ -> onSettings() })

    /** The permission was denied; [onRetry] asks again. */
    fun showPermissionDeniedDialog(onRetry: () -> Unit) = showAlertDialog(PermissionDeniedDialogConfig { _, _ -> onRetry() })

    fun showUnableToLocateDialog() = showAlertDialog(UnableToLocateDialogConfig)

    fun showNoCityErrorDialog() = showAlertDialog(NoCityErrorDialogConfig)

    fun showGenericError() = showAlertDialog(GenericErrorDialogConfig)
}
