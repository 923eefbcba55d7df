package io.wondrous.sns.data.model.gifts

/**
 * A category a gift award counts for, by its name.
 */
data class GiftCategory(val name: String)
