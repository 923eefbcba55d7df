package io.wondrous.sns.api.tmg.user

import ge.b_2

/**
 * Equality and hashCode come only from providerId, since this is a data class.
 */
data class ProviderIdentifier(
    @b_2("providerId") private val providerId: String
)
