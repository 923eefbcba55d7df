/*
 * Parcelable screen arguments for the orientation editor: an optional trigger name and the
 * orientation select-module configuration.
 */
package sns.profile.edit.page.module.orientation

import android.os.Parcelable
import io.wondrous.sns.data.model.Orientation
import kotlinx.parcelize.Parcelize
import sns.profile.edit.config.ProfileEditSelectModule

@Parcelize
data class ProfileEditOrientationArgs(
    val triggerName: String? = null,
    val config: ProfileEditSelectModule<Orientation>
) : Parcelable
