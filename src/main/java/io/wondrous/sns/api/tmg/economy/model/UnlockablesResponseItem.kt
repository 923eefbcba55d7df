/*
 * Holds one unlockable product entry as Gson maps it from JSON, with each property bound to its
 * key through @SerializedName.
 */
package io.wondrous.sns.api.tmg.economy.model

import io.wondrous.sns.api.tmg.payments.model.TmgProductCost
import com.google.gson.annotations.SerializedName

/**
 * Each entry carries two TmgProductCost values, purchase and exchange; unlocked is nullable, so
 * callers must treat a missing value apart from false, and the category tags stay private.
 */
data class UnlockablesResponseItem(
        @SerializedName("productSku")
        val productSku: String,
        @SerializedName("productId")
        val productId: String,
        @SerializedName("details")
        val details: UnlockablesDetails,
        @SerializedName("categories")
        private val categoryTags: List<String>?,
        @SerializedName("sortWeight")
        val sortWeight: Int = -1,
        @SerializedName("purchase")
        val purchase: TmgProductCost,
        @SerializedName("exchange")
        val exchange: TmgProductCost,
        @SerializedName("requiresAny")
        val requiresAny: List<String> = emptyList(),
        @SerializedName("purchasable")
        val purchasable: Boolean,
        @SerializedName("unlocked")
        val unlocked: Boolean?
)
