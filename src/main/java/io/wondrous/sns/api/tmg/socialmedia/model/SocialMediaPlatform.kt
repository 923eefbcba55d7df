package io.wondrous.sns.api.tmg.socialmedia.model

import com.google.gson.annotations.SerializedName

/**
 * The serialized names "handle" and "universalLinkUrl" differ from userName and httpLinkUrl.
 */
data class SocialMediaPlatform(
    @field:SerializedName("handle") val userName: String,
    @field:SerializedName("universalLinkUrl") val httpLinkUrl: String?,
    @field:SerializedName("deepLinkUrl") val deepLinkUrl: String?
)
