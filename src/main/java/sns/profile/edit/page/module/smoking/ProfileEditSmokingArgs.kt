/*
 * Parcelable arguments for the smoking module: an optional trigger name used as the page type,
 * plus the select config.
 */
package sns.profile.edit.page.module.smoking

import android.os.Parcelable
import io.wondrous.sns.data.model.Smoker
import kotlinx.parcelize.Parcelize
import sns.profile.edit.config.ProfileEditSelectModule

@Parcelize
internal data class ProfileEditSmokingArgs(
    val triggerName: String? = null,
    val config: ProfileEditSelectModule<Smoker>
) : Parcelable
