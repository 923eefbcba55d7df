/*
 * Editable profile fields that SaveUserData passes on; each field may be null.
 */
package de.calrivex.user.domain.model

data class UserSettings(
    val nickname: String?,
    val avatarId: String?,
    val profileImage: String?,
)
