package io.wondrous.sns.api.tmg.economy.model

import ge.b_2
import io.wondrous.sns.api.tmg.payments.model.TmgProductCost

data class ConsumablesResponseItem(
    @b_2("productSku") val productSku: String,
    @b_2("productId") val productId: String,
    @b_2("name") val name: String,
    @b_2("details") val details: ConsumablesDetails,
    @b_2("categories") val categories: List<String>,
    @b_2("purchase") val purchase: TmgProductCost,
    @b_2("exchange") val exchange: TmgProductCost,
    @b_2("requiresAny") val requiresAny: List<String> = emptyList(),
    @b_2("purchasable") val purchasable: Boolean
)
