/*
 * Gson-mapped balance per currency code; Number accepts integer or fractional values.
 */
package io.wondrous.sns.api.tmg.economy.model

import com.google.gson.annotations.SerializedName

data class TmgCurrencyBalance(
    @SerializedName("currency") val currencyCode: String,
    @SerializedName("balance") val balance: Number
)
