/*
 * Immutable, parcelable player settings keyed by configId. @JvmOverloads gives Java callers
 * constructors that omit the trailing defaults.
 */
package de.renmezo.oasisplayer.player_api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PlayerConfiguration @JvmOverloads constructor(
        val configId: String,
        val isOpenMeasurementTrackingEnabled: Boolean = true,
        val forceBandwidthLimit: Boolean = false
) : Parcelable
