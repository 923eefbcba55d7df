/*
 * Fills a builder with a permission-needed dialog whose settings button runs the given listener.
 * Cancel only dismisses, and back or outside taps do nothing.
 */
package sns.profile.edit.page.module.location

import android.content.DialogInterface
import de.renmezo.calrivex.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class PermissionDeniedForeverDialogConfig(
    private val settingsListener: DialogInterface.OnClickListener
) : (MaterialAlertDialogBuilder) -> Unit {

    override fun invoke(builder: MaterialAlertDialogBuilder) {
        builder.setTitle(R.string.sns_profile_edit_location_permissions_needed)
        builder.setMessage(R.string.sns_profile_edit_location_permission_denied_forever)
        builder.setPositiveButton(R.string.sns_profile_edit_location_btn_settings, settingsListener)
        builder.setNegativeButton(R.string.sns_cancel, null)
        builder.setCancelable(false)
    }
}
