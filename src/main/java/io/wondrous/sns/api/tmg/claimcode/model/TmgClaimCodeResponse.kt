/*
 * Result of a claim code redemption: the granted products and, only when the server sends them,
 * updated currency balances.
 */
package io.wondrous.sns.api.tmg.claimcode.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance

data class TmgClaimCodeResponse(
    @SerializedName("products") val products: List<TmgClaimCodeProduct>,
    @SerializedName("balances") val balances: List<TmgCurrencyBalance>?
)
