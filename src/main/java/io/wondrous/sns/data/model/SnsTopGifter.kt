/*
 * One top gifter: a network user id, optional full name, profile photo, diamond count within the
 * stream and a location.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.model.userids.TmgUserId

data class SnsTopGifter(@TmgUserId val networkUserId: String,
                        val fullName: String?,
                        val photo: ProfilePhoto,
                        val diamondsInStream: Int,
                        val location: SnsLocation
)
