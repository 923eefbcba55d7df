package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

/**
 * All four fields are nullable, and no defaults are supplied.
 */
data class ProductPromotion(
    @b_2("type") val type: String?,
    @b_2("text") val text: String?,
    @b_2("textColor") val textColor: String?,
    @b_2("backgroundColor") val backgroundColor: String?
)
