/*
 * Carries the page's optional trigger name and the interested-in select config as a parcelable
 * fragment argument.
 */
package sns.profile.edit.page.module.interested

import android.os.Parcelable
import io.wondrous.sns.data.model.InterestedIn
import kotlinx.parcelize.Parcelize
import sns.profile.edit.config.ProfileEditSelectModule

@Parcelize
internal data class ProfileEditInterestedArgs(
        val triggerName: String? = null,
        val config: ProfileEditSelectModule<InterestedIn>
) : Parcelable
