/*
 * Enumerates the audience kinds stored in ConsumablesProduct.categoryType, plus NOT_DEFINED.
 */
package io.wondrous.sns.data.consumables

enum class ConsumablesProductCategoryType {
    VIEWER,
    STREAMER,
    NOT_DEFINED,
}
