/*
 * Gson model mapping each platform key to its SocialMediaPlatform details.
 */
package io.wondrous.sns.api.tmg.socialmedia.model

import com.google.gson.annotations.SerializedName

data class SocialMediaResponse(
    @field:SerializedName("platforms")
    val platforms: Map<String, SocialMediaPlatform>
)
