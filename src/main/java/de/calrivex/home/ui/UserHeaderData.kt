/*
 * Bundles a user's nickname, email, avatar colour, image and notification flags.
 */
package de.calrivex.home.ui

data class UserHeaderData(
    val nickname: String,
    val avatarColor: String?,
    val email: String,
    val notificationsEnabled: Boolean,
    val notificationsPermissionRequested: Boolean,
    val imageUrl: String?
)
