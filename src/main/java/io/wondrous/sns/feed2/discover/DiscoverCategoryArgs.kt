/*
 * Parcelable arguments for a discover category screen, holding a source string, a title and
 * correlation info.
 */
package io.wondrous.sns.feed2.discover

import android.os.Parcelable
import io.wondrous.sns.data.events.model.SnsEventCorrelationInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class DiscoverCategoryArgs(
    val source: String,
    val title: String,
    val correlationInfo: SnsEventCorrelationInfo
) : Parcelable
