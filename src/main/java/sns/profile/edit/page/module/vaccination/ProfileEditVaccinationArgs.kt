/*
 * Parcelable fragment arguments: an optional trigger name that becomes the page type, plus the
 * module config.
 */
package sns.profile.edit.page.module.vaccination

import android.os.Parcelable
import io.wondrous.sns.data.model.CovidVaccinationStatus
import kotlinx.parcelize.Parcelize
import sns.profile.edit.config.ProfileEditSelectModule

@Parcelize
data class ProfileEditVaccinationArgs(
    val triggerName: String? = null,
    val config: ProfileEditSelectModule<CovidVaccinationStatus>
) : Parcelable
