/*
 * Wraps optional ProfilePrivacySettings for a profile, null by default.
 */
package io.wondrous.sns.data.model

data class ProfilePrivateInfo(
        val privacySettings: ProfilePrivacySettings? = null
)
