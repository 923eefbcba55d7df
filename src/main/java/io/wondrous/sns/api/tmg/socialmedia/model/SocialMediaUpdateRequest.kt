/*
 * Gson model mapping platform keys to SocialMediaUpdateHandle values under "platforms".
 */
package io.wondrous.sns.api.tmg.socialmedia.model

import com.google.gson.annotations.SerializedName

data class SocialMediaUpdateRequest(
    @field:SerializedName("platforms")
    val platforms: Map<String, SocialMediaUpdateHandle>
)
