package de.renmezo.oasisplayer.cast

import androidx.annotation.DrawableRes

/**
 * Configuration for OasisCast instance.
 *
 * @property receiverId Chrome Cast receiver application id
 * @property smallIconDrawableResId the resource id for the small icon
 * @property country Country set for region-based content
 * @property androidReceiverCompatible Google Cast Mode for Android TV devices (Default = false)
 *
 */
data class OasisCastConfiguration(
    val receiverId: String,
    @DrawableRes val smallIconDrawableResId: Int,
    val country: Country,
    val androidReceiverCompatible: Boolean = false,
    val expandedActivityName: String? = null,
)
