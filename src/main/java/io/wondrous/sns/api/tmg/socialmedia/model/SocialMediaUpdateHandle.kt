/*
 * Wraps a single handle string; SocialMediaUpdateRequest uses it for its map values.
 */
package io.wondrous.sns.api.tmg.socialmedia.model

import com.google.gson.annotations.SerializedName

data class SocialMediaUpdateHandle(
    @field:SerializedName("handle") val handle: String
)
