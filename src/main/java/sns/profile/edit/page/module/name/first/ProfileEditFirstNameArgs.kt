/*
 * Parcelable arguments for the first-name page: the text limits in config and an optional trigger
 * name.
 */
package sns.profile.edit.page.module.name.first

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import sns.profile.edit.config.ProfileEditTextModule

@Parcelize
data class ProfileEditFirstNameArgs(
    val triggerName: String? = null,
    val config: ProfileEditTextModule
) : Parcelable
