/*
 * Profile details keyed by a TmgUserId network user id; every field except the id and location is
 * nullable.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.model.userids.TmgUserId

data class SnsDateUser(
    @TmgUserId val networkUserId: String,
    val fullName: String?,
    val photo: String?,
    val age: Int?,
    val location: SnsLocation,
    val gender: Gender?
)
