/*
 * Parcelable arguments pairing extra data with an optional source, both defaulted.
 */
package sns.profile.edit

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ModuleParams(
    val extras: Bundle = Bundle.EMPTY,
    val source: String? = null,
) : Parcelable
