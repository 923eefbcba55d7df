/*
 * Parcelable description of one social media account: platform, handle, title, optional web and
 * deep links, and images.
 */
package io.wondrous.sns.data.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SocialMediaInfo(
    val platform: String,
    val userName: String,
    val httpLinkUrl: String?,
    val deepLinkUrl: String?,
    val title: String,
    val coloredImageUrl: String?,
    val monoImageUrl: String?
) : Parcelable
