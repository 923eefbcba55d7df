/*
 * Guest settings holding a single display value, compared by value as a data class.
 */
package io.wondrous.sns.data.model.broadcast.guest

data class GuestSettings(
    val display: GuestDisplay,
)
