/*
 * Holds two flags saying whether admin ban and admin delete are allowed.
 */
package io.wondrous.sns.data.model

data class SnsLiveAdminConfigs(
        val canAdminBan: Boolean,
        val canAdminDelete: Boolean
)
