/*
 * Holds one viewer's network user id, name, photo and location.
 */
package io.wondrous.sns.data.model

data class SnsViewer(
    @io.wondrous.sns.data.model.userids.TmgUserId val networkUserId: String,
    val fullName: String?,
    val photo: ProfilePhoto,
    val location: SnsLocation
)
