/*
 * A top gifter entry: a TmgUserId network user id and a profile photo.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.model.userids.TmgUserId

data class SnsHistoryTopGifter(
    @TmgUserId val networkUserId: String,
    val photo: ProfilePhoto
)
