/*
 * Carries one flag for favorites management on the favorites tab.
 */
package io.wondrous.sns.data.config

data class FavoritesManagementConfig(
        val managementOnFavoritesTabEnabled: Boolean
)
