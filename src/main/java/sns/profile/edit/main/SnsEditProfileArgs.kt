package sns.profile.edit.main

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Arguments for editing a profile.
 *
 * @param source an optional description of where the edit was started from
 * @param extras extra parameters, empty by default
 */
@Parcelize
data class SnsEditProfileArgs(
    val source: String? = null,
    val extras: Bundle = Bundle.EMPTY
) : Parcelable
