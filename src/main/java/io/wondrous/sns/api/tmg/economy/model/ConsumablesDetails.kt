package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

data class ConsumablesDetails(
    @b_2("image") val productImageUrl: String?,
    @b_2("description") val description: String?,
    @b_2("amount") val amount: Int?,
    @b_2("duration") val duration: Int?,
    @b_2("multiplier") val multiplier: Float?,
    @b_2("promotion") val promotion: ProductPromotion?,
    @b_2("multiUse") val isMultiUse: Boolean = false
)
