/*
 * Parcelable age-editor arguments: an optional trigger name and a maximum age that defaults to 99.
 */
package sns.profile.edit.page.module.age

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileEditAgeArgs(
    val triggerName: String? = null,
    val maxAge: Int = 99
) : Parcelable
