package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

/**
 * Only the three hint fields have defaults; visible is nullable but must still be passed
 * explicitly.
 */
data class UnlockablesDetails(
    @b_2("displayName") val displayName: String,
    @b_2("thumbnail") val productImageUrl: String,
    @b_2("sourceBundle") val productUrl: String,
    @b_2("lockedThumb") val lockedProductImageUrl: String,
    @b_2("liveDate") val liveDate: Long,
    @b_2("expirationDate") val expirationDate: Long,
    @b_2("tags") val tags: List<String>,
    @b_2("visible") val visible: Boolean?,
    @b_2("unlockHint") val unlockHintDescription: String? = null,
    @b_2("unlockHintColor") val unlockHintColor: String? = null,
    @b_2("unlockShortHint") val unlockHintPillText: String? = null
)
