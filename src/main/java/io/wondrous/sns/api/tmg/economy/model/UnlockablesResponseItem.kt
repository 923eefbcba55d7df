package io.wondrous.sns.api.tmg.economy.model

import io.wondrous.sns.api.tmg.payments.model.TmgProductCost
import json.JsonName

/**
 * The JSON "categories" field is stored privately as categoryTags. Unless given, sortWeight is -1
 * and requiresAny is empty. Unlike purchasable, unlocked may be null.
 */
data class UnlockablesResponseItem(
        @JsonName("productSku")
        val productSku: String,
        @JsonName("productId")
        val productId: String,
        @JsonName("details")
        val details: UnlockablesDetails,
        @JsonName("categories")
        private val categoryTags: List<String>?,
        @JsonName("sortWeight")
        val sortWeight: Int = -1,
        @JsonName("purchase")
        val purchase: TmgProductCost,
        @JsonName("exchange")
        val exchange: TmgProductCost,
        @JsonName("requiresAny")
        val requiresAny: List<String> = emptyList(),
        @JsonName("purchasable")
        val purchasable: Boolean,
        @JsonName("unlocked")
        val unlocked: Boolean?
)
