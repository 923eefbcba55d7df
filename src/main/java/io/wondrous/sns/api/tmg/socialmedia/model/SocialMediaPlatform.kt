package io.wondrous.sns.api.tmg.socialmedia.model

import ge.b_2

/**
 * The b_2 names "handle" and "universalLinkUrl" differ from userName and httpLinkUrl.
 */
data class SocialMediaPlatform(
    @field:b_2("handle") val userName: String,
    @field:b_2("universalLinkUrl") val httpLinkUrl: String?,
    @field:b_2("deepLinkUrl") val deepLinkUrl: String?
)
