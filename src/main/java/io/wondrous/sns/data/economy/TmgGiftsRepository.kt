package io.wondrous.sns.data.economy

import io.wondrous.sns.data.model.Product
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.gifts.SendLimitation

/**
 * Keeps only gifts whose freeOffer is set, in the map's iteration order.
 */
fun filterVisibleGifts(products: LinkedHashMap<*, TmgGift>): ArrayList<TmgGift> {
    return products.values.filterTo(arrayListOf()) { it.freeOffer }
}

fun filterEnabledGifts(map: Map<*, TmgGift>): ArrayList<TmgGift> {
    return map.values.filterTo(arrayListOf(), TmgGift::purchasable)
}

/**
 * Keeps products with no Limited limitation, and Limited ones only while count is above zero.
 */
fun filterSendableProducts(list: List<VideoGiftProduct>): ArrayList<VideoGiftProduct> {
    return list.filterTo(arrayListOf()) { product ->
        val limitation = product.sendLimitation
        limitation !is SendLimitation.Limited || limitation.count > 0
    }
}

fun findProductById(id: String, products: ArrayList<Product>): Product? {
    return products.firstOrNull { it.id == id }
}
