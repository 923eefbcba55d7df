/*
 * Fills a builder with a permission-needed dialog whose OK runs the given listener and is not
 * cancelable.
 */
package sns.profile.edit.page.module.location

import android.content.DialogInterface
import de.renmezo.calrivex.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class PermissionDeniedDialogConfig(
    private val okListener: DialogInterface.OnClickListener
) : (MaterialAlertDialogBuilder) -> Unit {

    override fun invoke(builder: MaterialAlertDialogBuilder) {
        builder.setTitle(R.string.sns_profile_edit_location_permissions_needed)
        builder.setMessage(R.string.sns_profile_edit_location_permission_denied)
        builder.setPositiveButton(R.string.sns_btn_okay, okListener)
        // Cancel has no listener, so it only dismisses and the caller is told nothing.
        builder.setNegativeButton(R.string.sns_cancel, null)
        builder.setCancelable(false)
    }
}
