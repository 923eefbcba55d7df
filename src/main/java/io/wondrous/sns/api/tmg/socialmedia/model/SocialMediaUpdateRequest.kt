package io.wondrous.sns.api.tmg.socialmedia.model

import ge.b_2

/**
 * Same "platforms" shape as SocialMediaResponse, but each value holds only a handle.
 */
data class SocialMediaUpdateRequest(
    @field:b_2("platforms")
    val platforms: Map<String, SocialMediaUpdateHandle>
)
