package io.wondrous.sns.api.tmg.battles.response

import json.JsonKey

import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance

/**
 * Balances default to null, which is kept distinct from an empty list.
 */
data class TmgBattleVoteResponse(
    @JsonKey("balances")
    val balances: List<TmgCurrencyBalance>? = null
)
