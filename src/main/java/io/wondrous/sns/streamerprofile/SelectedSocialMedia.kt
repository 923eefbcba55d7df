/*
 * Pairs social media info with a flag for active broadcasting.
 */
package io.wondrous.sns.streamerprofile

import io.wondrous.sns.data.model.SocialMediaInfo

data class SelectedSocialMedia(
        val socialMediaInfo: SocialMediaInfo,
        val isBroadcasting: Boolean
)
