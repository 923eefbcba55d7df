/*
 * Value type for one gift option; animations default to an empty list.
 */
package io.wondrous.sns.data.model.gifts

data class GiftOption(val name: String?, val thumbnail: String?, val weight: Int, val exchangePrice: Int,
    val animations: List<GiftAnimation> = emptyList())
