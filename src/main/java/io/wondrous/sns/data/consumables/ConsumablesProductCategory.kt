package io.wondrous.sns.data.consumables

/**
 * The catalog a consumable product is sold in: the boosts catalog, or none that is known.
 */
enum class ConsumablesProductCategory {
    BOOSTS,
    NOT_DEFINED,
}
