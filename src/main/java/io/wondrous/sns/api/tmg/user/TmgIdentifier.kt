package io.wondrous.sns.api.tmg.user

import ge.b_2

/**
 * Equality and hashCode depend only on tmgUserId, since this is a data class.
 */
data class TmgIdentifier(
    @b_2("networkUserId") private val tmgUserId: String
)
