/*
 * One new fan: a TmgUserId-annotated network id, optional name and photo, and a location.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.model.userids.TmgUserId

data class SnsStreamNewFanData(
    @TmgUserId val networkUserId: String,
    val userName: String?,
    val photo: String?,
    val location: SnsLocation
)
