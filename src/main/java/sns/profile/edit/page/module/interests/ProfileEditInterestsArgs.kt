/*
 * Parcelable arguments for the interests edit module, holding an optional trigger name and the
 * interest selection config.
 */
package sns.profile.edit.page.module.interests

import android.os.Parcelable
import io.wondrous.sns.data.model.Interest
import kotlinx.parcelize.Parcelize
import sns.profile.edit.config.ProfileEditSelectModule

@Parcelize
internal data class ProfileEditInterestsArgs(val triggerName: String? = null, val config: ProfileEditSelectModule<Interest>) : Parcelable
