/*
 * Parcelable roadblock arguments holding an optional trigger name; JvmOverloads also gives Java a
 * no-argument constructor.
 */
package io.wondrous.sns.profile.roadblock

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileRoadblockArgs @JvmOverloads constructor(
        val triggerName: String? = null
) : Parcelable
