/*
 * Immutable description of a boost product being used: its identity, type, category, image, source
 * screen, SKU, optional broadcast and quantity.
 */
package io.wondrous.sns.consumables.useboost.data

import android.os.Parcelable
import io.wondrous.sns.data.consumables.ConsumablesBoostType
import io.wondrous.sns.data.consumables.ConsumablesProductCategoryType
import io.wondrous.sns.data.model.ConsumablesScreenSource
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so this object can travel in Bundles and Intents.
 */
@Parcelize
data class UseBoostData(
    val id: String,
    val name: String,
    val boostType: ConsumablesBoostType,
    val categoryType: ConsumablesProductCategoryType,
    val imageUrl: String,
    @ConsumablesScreenSource val screenSource: String,
    val productSku: String,
    val description: String?,
    val broadcastId: String?,
    val quantity: Int,
    val isMultiUse: Boolean
) : Parcelable
