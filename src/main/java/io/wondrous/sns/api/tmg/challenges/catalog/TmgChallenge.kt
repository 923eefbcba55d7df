package io.wondrous.sns.api.tmg.challenges.catalog

import ge.b_2

import io.wondrous.sns.api.tmg.payments.model.TmgProductCost

/**
 * Only requiresAny has a default, an empty list, for Kotlin constructor calls; every other
 * property must be supplied.
 */
data class TmgChallenge(
    @b_2("productId") val productId: String,
    @b_2("productSku") val productSku: String,
    @b_2("name") val name: String,
    @b_2("details") val details: TmgChallengeDetails,
    @b_2("categories") val categories: List<String>,
    @b_2("availability") val availability: TmgChallengeAvailability,
    @b_2("purchase") val purchase: TmgProductCost,
    @b_2("exchange") val exchange: TmgProductCost,
    @b_2("requiresAny") val requiresAny: List<String> = listOf()
)
