/*
 * Row model that pairs a gesture type and a drawable resource with its products, with equality
 * over all three fields.
 */
package io.wondrous.sns.economy

import androidx.annotation.DrawableRes
import io.wondrous.sns.data.model.GestureProduct
import io.wondrous.sns.data.model.GestureType

class GestureRowItem(
    val gestureType: GestureType,
    @DrawableRes val gestureResourceId: Int,
    internal val products: List<GestureProduct>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GestureRowItem) return false

        // Gesture types are compared by identity (!==), while the resource id and the product list
        // use value equality.
        if (gestureType !== other.gestureType) return false
        if (gestureResourceId != other.gestureResourceId) return false
        if (products != other.products) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gestureType.hashCode()
        // Fields are combined with multiplier 31 in the same order that equals checks them, so
        // equal items produce equal hashes.
        result = 31 * result + gestureResourceId
        result = 31 * result + products.hashCode()
        return result
    }

    override fun toString(): String {
        return "GestureRowItem(gestureType=$gestureType, gestureResourceId=$gestureResourceId, products=$products)"
    }
}
