/*
 * Gson-mapped charge of an integer amount, in a currency, toward a target.
 */
package io.wondrous.sns.api.tmg.economy.model

import com.google.gson.annotations.SerializedName

data class TmgCharges(
    @SerializedName("amount") val amount: Int,
    @SerializedName("currency") val currency: String,
    @SerializedName("target") val target: String
)
