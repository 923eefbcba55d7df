/*
 * Carries the optional trigger name and the religion select config into the fragment as one
 * parcelable argument.
 */
package sns.profile.edit.page.module.religion

import android.os.Parcelable
import io.wondrous.sns.data.model.Religion
import kotlinx.parcelize.Parcelize
import sns.profile.edit.config.ProfileEditSelectModule

@Parcelize
data class ProfileEditReligionArgs(
    val triggerName: String? = null,
    val config: ProfileEditSelectModule<Religion>,
) : Parcelable
