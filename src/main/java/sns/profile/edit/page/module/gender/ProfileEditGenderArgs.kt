/*
 * Parcelable arguments: an optional trigger name and the genders to offer.
 */
package sns.profile.edit.page.module.gender

import android.os.Parcelable

import io.wondrous.sns.data.model.Gender

import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileEditGenderArgs(
        val triggerName: String? = null,
        val otherGenders: List<Gender>
) : Parcelable
