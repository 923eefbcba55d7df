/*
 * Holds a scheduled show with the user's subscription and favorite flags, made Parcelable so it
 * can be put in a Bundle or Intent.
 */
package io.wondrous.sns.scheduledshows.list

import android.os.Parcelable
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import kotlinx.parcelize.Parcelize

@Parcelize
data class ScheduledShowState constructor(
    val show: ScheduledShow,
    val isSubscribed: Boolean,
    val isStreamerFavorite: Boolean
) : Parcelable
