/*
 * Gson result of a poll vote carrying currency balances; balances stays null when the field is
 * absent.
 */
package io.wondrous.sns.api.tmg.polls.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance

data class TmgPollVoteResponse(
    @SerializedName("balances")
    val balances: List<TmgCurrencyBalance>? = null
)
