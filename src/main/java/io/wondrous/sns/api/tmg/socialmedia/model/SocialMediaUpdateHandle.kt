package io.wondrous.sns.api.tmg.socialmedia.model

import ge.b_2

/**
 * Uses the same "handle" name that SocialMediaPlatform puts on userName.
 */
data class SocialMediaUpdateHandle(
    @field:b_2("handle") val handle: String
)
