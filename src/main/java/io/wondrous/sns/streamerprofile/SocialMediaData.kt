/*
 * Bundles social media info with the socials configuration as one value.
 */
package io.wondrous.sns.streamerprofile

import io.wondrous.sns.data.config.SocialsConfig
import io.wondrous.sns.data.model.SocialMediaInfo

data class SocialMediaData(
        val socialMediaInfo: SocialMediaInfo,
        val socialsConfig: SocialsConfig
)
