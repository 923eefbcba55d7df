/*
 * Gson model of the inventory counts response, holding the entries found under "items".
 */
package io.wondrous.sns.api.tmg.inventory.model

import com.google.gson.annotations.SerializedName

data class TmgInventoryResponse(
    @SerializedName(value = "items") val items: List<TmgInventoryResponseItem>
)
