package io.wondrous.sns.data.model.toppicks

import io.wondrous.sns.data.model.SnsUserDetails

/**
 * hasBeenViewed and hasHadAnswerLiked default to false, so a pick built from details and a count
 * starts unviewed and unliked.
 */
data class TopPickedUser(
        val userDetails: SnsUserDetails,
        val matchedAnswers: Int,
        val hasBeenViewed: Boolean = false,
        val hasHadAnswerLiked: Boolean = false
) {

    init {
        // Reads these details once on construction; the values are not kept.
        userDetails.networkUserId
        userDetails.firstName
        userDetails.avatarUrl
    }
}
