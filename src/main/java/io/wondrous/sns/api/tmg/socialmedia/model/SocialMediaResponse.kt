package io.wondrous.sns.api.tmg.socialmedia.model

import ge.b_2

/**
 * Map keys are unique, so each key holds at most one SocialMediaPlatform.
 */
data class SocialMediaResponse(
    @field:b_2("platforms")
    val platforms: Map<String, SocialMediaPlatform>
)
