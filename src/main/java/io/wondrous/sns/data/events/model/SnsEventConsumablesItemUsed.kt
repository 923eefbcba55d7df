/*
 * Gson-serialized body recording the use of a consumable item, identified by screen source and
 * product SKU.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.model.ConsumablesScreenSource

/**
 * source carries the ConsumablesScreenSource annotation; equals and hashCode treat it as a plain
 * String alongside productSku.
 */
class SnsEventConsumablesItemUsed(
    @ConsumablesScreenSource @SerializedName("source") private val source: String,
    @SerializedName("product_sku") private val productSku: String
) : TmgEventBody(schema) {

    companion object {
        val schema = TmgEventSchema("s_tmg_mobile_live_item_used", 1)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnsEventConsumablesItemUsed) return false

        if (source != other.source) return false
        if (productSku != other.productSku) return false

        return true
    }

    /**
     * Both fields are non-null, so their hashes combine without null checks.
     */
    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + productSku.hashCode()
        return result
    }

    override fun toString(): String {
        return "SnsEventConsumablesItemUsed(" +
            "source=$source, " +
            "productSku=$productSku)"
    }
}
