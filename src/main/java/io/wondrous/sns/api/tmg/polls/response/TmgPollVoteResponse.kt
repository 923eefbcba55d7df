package io.wondrous.sns.api.tmg.polls.response

import ge.b_2
import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance

/**
 * Balances are null when the response does not include them, so callers must null-check.
 */
data class TmgPollVoteResponse(
    @b_2("balances")
    val balances: List<TmgCurrencyBalance>? = null
)
