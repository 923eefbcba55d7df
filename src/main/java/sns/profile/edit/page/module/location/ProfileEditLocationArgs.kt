/*
 * Parcelable arguments for the location screen; all three fields have defaults, so it can be built
 * with none.
 */
package sns.profile.edit.page.module.location

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileEditLocationArgs(
    val trigger: String? = null,
    val onlyShowMyCountryEnabled: Boolean = false,
    val locationServiceEnabled: Boolean = false
) : Parcelable
