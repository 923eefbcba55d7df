/*
 * Parcelable arguments for the module: the search genders to offer and an optional trigger name.
 */
package sns.profile.edit.page.module.searchGender

import android.os.Parcelable
import io.wondrous.sns.data.model.SearchGender
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileEditSearchGenderArgs(
    val triggerName: String? = null,
    val searchGenders: List<SearchGender>
) : Parcelable
