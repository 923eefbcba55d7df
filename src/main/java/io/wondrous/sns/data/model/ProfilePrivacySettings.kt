/*
 * Holds a nullable flag for showing a profile's location, null by default.
 */
package io.wondrous.sns.data.model

data class ProfilePrivacySettings(
        val showLocation: Boolean? = null
)
