/*
 * Parcelable fragment arguments holding the education select configuration and an optional trigger
 * name that the fragment exposes as its page type.
 */
package sns.profile.edit.page.module.education

import android.os.Parcelable

import io.wondrous.sns.data.model.Education

import kotlinx.parcelize.Parcelize

import sns.profile.edit.config.ProfileEditSelectModule

@Parcelize
data class ProfileEditEducationForArgs(
    val triggerName: String? = null,
    val config: ProfileEditSelectModule<Education>
) : Parcelable
