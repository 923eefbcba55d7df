/*
 * Carries SnsUserDetails together with a showHostAppProfile flag, compared by value.
 */
package io.wondrous.sns.broadcast.end.viewer.data

import io.wondrous.sns.data.model.SnsUserDetails

data class ShowProfileData(
        val showHostAppProfile: Boolean,
        val snsUserDetails: SnsUserDetails
)
