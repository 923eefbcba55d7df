/*
 * Describes the current contestant: identity, display names, photo, seconds remaining and a gift
 * count that starts at zero.
 */
package io.wondrous.sns.data.model.nextguest

import io.wondrous.sns.data.model.ProfilePhoto
import io.wondrous.sns.data.model.userids.TmgUserId

data class NextGuestContestantData(
    @TmgUserId
    val userNetworkId: String,
    val streamClientId: Int,
    val timeLeftSeconds: Long,
    val firstName: String,
    val fullName: String,
    val image: ProfilePhoto,
    val giftCount: Int = 0
)
